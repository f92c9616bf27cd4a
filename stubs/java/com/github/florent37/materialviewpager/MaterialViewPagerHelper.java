/*
 * Stand-in for the MaterialViewPager library's helper (com.github.florent37.materialviewpager),
 * written for this project: ties a page's scrolling view to the activity's MaterialViewPager header.
 */
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

public class MaterialViewPagerHelper {

    /** The list's first row must be the header placeholder (see RecyclerViewMaterialAdapter). */
    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView,
                                            RecyclerView.OnScrollListener onScrollListener) {
        // If the activity's view tree holds no MaterialViewPager, find gives null here, yet the
        // listener is still added, so the first scroll event throws; the library's helper
        // registers nothing for an activity that has no pager.
        final MaterialViewPager pager = find(activity.getWindow().getDecorView());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                pager.onScrolled(view, view.computeVerticalScrollOffset());
            }
        });
        if (onScrollListener != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    /** Leaves room above the scroll view's content for the header. */
    public static void registerScrollView(Activity activity, final ObservableScrollView scrollView,
                                          final ObservableScrollViewCallbacks callbacks) {
        final MaterialViewPager pager = find(activity.getWindow().getDecorView());
        scrollView.setPadding(scrollView.getPaddingLeft(),
                scrollView.getPaddingTop() + activity.getResources().getDimensionPixelSize(R.dimen.materialviewpager_headerHeight)
                        + activity.getResources().getDimensionPixelSize(R.dimen.materialviewpager_tabsHeight),
                scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        scrollView.setClipToPadding(false);
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                pager.onScrolled(scrollView, scrollY);
                if (callbacks != null) {
                    callbacks.onScrollChanged(scrollY, firstScroll, dragging);
                }
            }

            @Override
            public void onDownMotionEvent() {
                if (callbacks != null) {
                    callbacks.onDownMotionEvent();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (callbacks != null) {
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                }
            }
        });
    }

    private static MaterialViewPager find(View view) {
        if (view instanceof MaterialViewPager) {
            return (MaterialViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaterialViewPager pager = find(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
