/*
 * Fragment holding a RecyclerView and a progress bar; setRecyclerAdapter hides the progress,
 * installs the adapter and reveals the list.
 */
package com.dorlatia.socialfeed.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorlatia.socialfeed.R;

import roboguice.inject.InjectView;

public class CommonRecyclerFragment extends CommonFragment {
    @InjectView(android.R.id.list)
    private RecyclerView mRecyclerView;

    @InjectView(android.R.id.progress)
    private ProgressBar mProgress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    /**
     * The views are injected only once the fragment's view is created, so this must not be called
     * before then.
     */
    public void setRecyclerAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mProgress.setVisibility(View.GONE);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void notifyDataSetChanged() {
        // Does nothing when no adapter has been set yet, so it may be called before
        // setRecyclerAdapter.
        if (getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }
}
