/*
 * Stand-in for the MaterialViewPager library's adapter (com.github.florent37.materialviewpager),
 * written for this project: wraps an adapter and puts an empty row of the header's height first,
 * so that the list starts below the MaterialViewPager header.
 */
package com.github.florent37.materialviewpager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.R;

public class RecyclerViewMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PLACEHOLDER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mAdapter;

    /**
     * This stub always puts exactly one placeholder row first; the library's adapter also has a
     * constructor that takes a placeholder count.
     */
    public RecyclerViewMaterialAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_PLACEHOLDER : mAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_PLACEHOLDER) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        View placeholder = new View(parent.getContext());
        placeholder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.materialviewpager_headerHeight)
                        + parent.getResources().getDimensionPixelSize(R.dimen.materialviewpager_tabsHeight)));
        return new RecyclerView.ViewHolder(placeholder) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            mAdapter.onBindViewHolder(holder, position - 1);
        }
    }
}
