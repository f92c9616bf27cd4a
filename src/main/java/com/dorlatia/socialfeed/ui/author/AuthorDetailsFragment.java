/*
 * Shows an author's details page inside the author pager. newInstance stores the Author and
 * ConnectionKey as serializable arguments, and onCreate reads them back. onViewCreated sets up the
 * list, shows the passed Author at once, then requests the full profile. When the ProfileRequest
 * succeeds, the listener replaces the adapter with one built from the returned Author. The
 * injected RequestExecutor is started in onStart and told to stop in onStop.
 */
package com.dorlatia.socialfeed.ui.author;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.ProfileRequest;
import com.dorlatia.socialfeed.ui.common.CommonRecyclerFragment;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import roboguice.inject.InjectView;

public class AuthorDetailsFragment extends CommonRecyclerFragment {
    public static final String EXTRA_AUTHOR = "author";
    public static final String EXTRA_CONNECTION = "connection";

    LinearLayoutManager mLayoutManager;

    @InjectView(android.R.id.list)
    private RecyclerView mRecyclerView;

    @Inject
    RequestExecutor requestManager;

    private Author author;
    private ConnectionKey connectionKey;

    /**
     * The data goes into arguments rather than fields so the framework can recreate the fragment
     * with the same author after destroying it.
     */
    public static AuthorDetailsFragment newInstance(Author author, ConnectionKey connectionKey) {
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_AUTHOR, author);
        b.putSerializable(EXTRA_CONNECTION, connectionKey);
        AuthorDetailsFragment fragment = new AuthorDetailsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private void loadProfile() {
        // The profile is looked up by the author's external id plus the connection key.
        // ALWAYS_RETURNED accepts a cached profile of any age, so a profile fetched earlier is
        // reused instead of being loaded again.
        requestManager.execute(new ProfileRequest(author.getExternalId(), connectionKey), DurationInMillis.ALWAYS_RETURNED, new AuthorRequestListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        requestManager.start(getActivity());
    }

    @Override
    public void onStop() {
        requestManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        author = (Author) b.getSerializable(EXTRA_AUTHOR);
        connectionKey = (ConnectionKey) b.getSerializable(EXTRA_CONNECTION);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Use LinearLayoutManager for RecyclerView
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Set LayoutManager to RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The divider is transparent, so it adds spacing between items without drawing a line.
        final HorizontalDividerItemDecoration.Builder dividerDecorationBuilder = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.divider);
        mRecyclerView.addItemDecoration(dividerDecorationBuilder.build());

        // The Author from the arguments is shown right away, so the card is filled before the
        // network reply arrives.
        setRecyclerAdapter(createRecyclerAdapter(author));
        // Registering the list with the material pager lets scrolling it drive the collapsing
        // header.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), mRecyclerView, null);

        // This runs after the first adapter is set, so a successful reply replaces a card that is
        // already visible.
        loadProfile();
    }


    private RecyclerViewMaterialAdapter createRecyclerAdapter(Author author) {
        // The wrapper leaves room at the top of the list for the pager header.
        return new RecyclerViewMaterialAdapter(new AuthorDetailsAdapter(author));
    }

    public class AuthorRequestListener extends BaseRequestListener<Author> {

        @Override
        public void success(Author author) {
            // A new adapter is built from the fetched Author, because AuthorDetailsAdapter keeps
            // the Author it was created with.
            setRecyclerAdapter(createRecyclerAdapter(author));
        }
    }

}
