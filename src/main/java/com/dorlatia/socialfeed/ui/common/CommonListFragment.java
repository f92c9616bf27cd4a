/*
 * Fragment over the fragment_list layout holding a ListView, an empty-text view and a progress
 * bar, with the same adapter helpers as CommonListActivity. Unlike the activity, it leaves the
 * choice between list and empty text to ListView.setEmptyView. It sets the default empty message
 * once, when the view is created. showProgress hides both list and empty text, and setListAdapter
 * installs the adapter and then calls hideProgress.
 */
package com.dorlatia.socialfeed.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;

import roboguice.inject.InjectView;

public class CommonListFragment extends CommonFragment {
    @InjectView(android.R.id.list)
    private ListView mListView;

    @InjectView(android.R.id.empty)
    private TextView mEmpty;

    @InjectView(android.R.id.progress)
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, by which point the injected views, mEmpty among them,
        // are set; a later setEmptyText call replaces this default.
        setEmptyText(getString(R.string.message_list_empty));
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mListView.setOnItemClickListener(onItemClickListener);
    }

    protected void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onLongClickListener) {
        this.mListView.setOnItemLongClickListener(onLongClickListener);
    }

    protected ListView getListView() {
        return mListView;
    }

    protected boolean hasNotEmptyAdapter() {
        ListAdapter adapter = getListAdapter();

        // Counts the wrapped adapter only, so header or footer views alone do not make the list
        // count as filled.
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * Setting the empty view again makes the ListView show either itself or the empty text,
     * depending on the adapter's item count; then the progress bar hides.
     */
    protected void hideProgress() {
        mListView.setEmptyView(mEmpty);
        progress.setVisibility(View.GONE);
    }

    protected void showProgress() {
        mListView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    protected void setEmptyText(String text) {
        mEmpty.setText(text);
    }

    /**
     * Exposes the empty view so callers can change more than its text.
     */
    public TextView getEmptyView() {
        return mEmpty;
    }

    protected void setListAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
        // hideProgress sets the empty view after the adapter, so the ListView swaps itself for
        // mEmpty whenever the adapter is empty.
        hideProgress();
    }

    protected <V extends ListAdapter> V getListAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        if (adapter != null) {
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                if (adapter == null) {
                    return null;
                }
            }
        }

        return (V) adapter;
    }
}
