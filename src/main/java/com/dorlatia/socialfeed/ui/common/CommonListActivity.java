/*
 * Activity over the fragment_list layout that switches between a ListView, an empty-text view and
 * a progress bar. showProgress hides the list and the empty text. setListAdapter installs an
 * adapter, sets the default empty message when there are no items, then calls hideProgress.
 * hideProgress shows either the list or the empty text, judged by the unwrapped adapter's count.
 */
package com.dorlatia.socialfeed.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Represent common list activity with empty view and progress bar
 */

@ContentView(R.layout.fragment_list)
public class CommonListActivity extends CommonActivity {

    @InjectView(android.R.id.list)
    private ListView mListView;

    @InjectView(android.R.id.empty)
    private TextView mEmpty;

    @InjectView(android.R.id.progress)
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mListView.setOnItemClickListener(onItemClickListener);
    }

    protected ListView getListView() {
        return mListView;
    }

    protected boolean hasNotEmptyAdapter() {
        ListAdapter adapter = getListAdapter();

        // Counts only the wrapped adapter's items: a list with one header view over an empty
        // adapter reports 1 from the HeaderViewListAdapter but 0 here, so hideProgress shows the
        // empty text.
        return adapter != null && adapter.getCount() > 0;
    }

    protected void hideProgress() {
        if (hasNotEmptyAdapter()) {
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }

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


    protected void setListAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);

        // A null adapter and a zero-count adapter are treated alike, and both get the default
        // empty message.
        if (adapter == null || adapter.getCount() == 0) {
            setEmptyText(getString(R.string.message_list_empty));
        }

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

        // The cast is unchecked; a caller asking for the wrong adapter type gets a
        // ClassCastException where the result is assigned.
        return (V) adapter;
    }
}
