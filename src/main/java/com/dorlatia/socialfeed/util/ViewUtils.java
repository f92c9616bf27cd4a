/*
 * Toggles view visibility and lays full-size cover layouts over a container, for a progress
 * spinner and for an error panel with an optional retry. A cover is appended as the container's
 * last child and found again by an id inside it, which prevents a second copy and lets the remove
 * path take it out. Activity overloads work on the android.R.id.content frame and Fragment
 * overloads on the fragment's root view, both cast to ViewGroup.
 */
package com.dorlatia.socialfeed.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SelreTraApplication;

import tr.xip.errorview.ErrorView;

public class ViewUtils {
    /**
     * A null view is returned unchanged, and setVisibility is called only when the state actually
     * differs; the same view is returned for chaining. gone=false forces VISIBLE, so it also
     * reveals an INVISIBLE view.
     */
    public static <V extends View> V setGone(V view, boolean gone) {
        if (view != null) {
            if (gone) {
                if (View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Mirrors setGone with INVISIBLE, which keeps the view's space in layout; invisible=false also
     * reveals a GONE view.
     */
    public static <V extends View> V setInvisible(V view, boolean invisible) {
        if (view != null) {
            if (invisible) {
                if (View.INVISIBLE != view.getVisibility()) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Inflates without a parent and appends the cover, sized MATCH_PARENT both ways. The cover
     * gets its own copy of the parent's layout params, so the parent keeps its size. The return
     * value is parentView, not the cover, so callers search from the parent.
     */
    public static ViewGroup inflateCoverLayout(ViewGroup parentView, int layout) {
        View coverView = LayoutInflater.from(SelreTraApplication.getInstance()).inflate(layout, null);
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams = new ViewGroup.LayoutParams(layoutParams);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        coverView.setLayoutParams(layoutParams);
        parentView.addView(coverView);
        return parentView;
    }

    /**
     * findViewById searches the whole subtree, v included, so a match may sit at any depth.
     */
    private static boolean containView(View v, int viewResId) {
        return v.findViewById(viewResId) != null;
    }

    public static ViewGroup removeCoverView(ViewGroup parentView, int viewResId) {
        if (containView(parentView, viewResId)) {
            // removeView detaches only a direct child of parentView, so the id should belong to
            // the root of the added cover for removal to take effect.
            parentView.removeView(parentView.findViewById(viewResId));
        }
        return parentView;
    }

    public static void showProgressView(ViewGroup view) {
        if (view != null) {
            // Skipping when the progress id is already present keeps repeated calls from stacking
            // spinners.
            if (!containView(view, R.id.layout_progress)) {
                inflateCoverLayout(view, R.layout.view_util_progress);
            }
        }
    }

    public static void showProgressView(Activity activity) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        showProgressView(view);
    }

    public static void showProgressView(Fragment fragment) {
        // getView returns null before the fragment's view exists or after it is destroyed, and the
        // ViewGroup overload ignores null.
        ViewGroup view = (ViewGroup) fragment.getView();
        showProgressView(view);
    }

    public static void hideProgress(ViewGroup view) {
        // This overload does not check view for null; the Activity and Fragment overloads check
        // before calling it.
        View v = view.findViewById(R.id.layout_progress);
        if (v != null) {
            removeCoverView(view, R.id.layout_progress);
        }
    }

    public static void hideProgress(Activity activity) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view != null) {
            hideProgress(view);
        }
    }

    public static void hideProgress(Fragment fragment) {
        ViewGroup view = (ViewGroup) fragment.getView();
        if (view != null) {
            hideProgress(view);
        }
    }

    public static void showErrorView(final ViewGroup view, int message, final View.OnClickListener onTryAgainListener) {
        if (view != null) {
            // If an error cover is already showing, the call does nothing, keeping the first
            // message and retry listener.
            if (!containView(view, R.id.layout_try_again)) {
                // inflateCoverLayout returns the parent, so this lookup finds the first error_view
                // anywhere below it.
                ErrorView errorView = (ErrorView) inflateCoverLayout(view, R.layout.view_error)
                        .findViewById(R.id.error_view);
                ((TextView) errorView.findViewById(R.id.error_subtitle)).setGravity(Gravity.CENTER);
                errorView.setTitle(R.string.title_error);
                // A message of 0 or less leaves the subtitle the layout supplies.
                if (message > 0) {
                    errorView.setSubtitle(message);
                }
                if (onTryAgainListener != null) {
                    errorView.showRetryButton(true);
                    errorView.setRetryButtonText(R.string.retry);
                    errorView.setOnRetryListener(new ErrorView.RetryListener() {
                        @Override
                        public void onRetry() {
                            // The listener receives null rather than a view and runs before the
                            // cover is removed, so while it runs the old error cover is still in
                            // place.
                            onTryAgainListener.onClick(null);
                            removeCoverView(view, R.id.layout_try_again);
                        }
                    });
                } else {
                    errorView.showRetryButton(false);
                }
            }
        }
    }

    public static void showErrorView(Fragment fragment, int message, View.OnClickListener onTryAgainListener) {
        ViewGroup view = (ViewGroup) fragment.getView();
        showErrorView(view, message, onTryAgainListener);
    }

    /**
     * Passing a null listener hides the retry button.
     */
    public static void showErrorView(Fragment fragment, int message) {
        ViewGroup view = (ViewGroup) fragment.getView();
        showErrorView(view, message, null);
    }
}
