/*
 * Lists four social providers and lets the user connect one of them. Tapping a row asks the
 * backend for that provider's connect URL, then opens ConnectionAuthenticateDialog on it, and the
 * dialog reports back through the AuthDialogCallback methods. A VK code from the dialog is sent on
 * as a CreateConnectionRequest. Every request goes through the injected RequestExecutor, which is
 * started in onStart and told to stop in onStop. Each request shows a progress dialog that both
 * its success and error paths dismiss.
 */
package com.dorlatia.socialfeed.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.ConnectUrlRequest;
import com.dorlatia.socialfeed.backend.request.CreateConnectionRequest;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.ui.common.CommonActivity;
import com.dorlatia.socialfeed.ui.registration.wizard.ConnectionsListAdapter;
import com.dorlatia.socialfeed.util.StringUtils;
import com.google.inject.Inject;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.ConnectionData;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@Deprecated
@ContentView(R.layout.activity_add_connections)
public class AddConnectionsActivity extends CommonActivity implements ConnectionAuthenticateDialog.AuthDialogCallback, View.OnClickListener {

    public static final String EXTRA_SKIP_STEP = "extra_skip_step";

    @Inject
    RequestExecutor requestExecutor;

    @InjectView(R.id.connections_list)
    ListView addConnectionList;

    @InjectView(R.id.accounts_list)
    RecyclerView addedConnectionList;

    List<SocialProvider> mProviders = Arrays.asList(
            SocialProvider.TWITTER,
            SocialProvider.INSTAGRAM,
            SocialProvider.FACEBOOK,
            SocialProvider.VK
    );
    protected ConnectionsListAdapter mConnectionListAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the executor to this activity each time it starts; this pairs with shouldStop in
        // onStop.
        requestExecutor.start(this);
    }

    @Override
    protected void onStop() {
        // Called before super.onStop(), mirroring onStart, where start follows super.onStart().
        requestExecutor.shouldStop();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar can be null depending on the theme, so the title is set only when one
        // exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_add_connections));
        }

        addConnectionList.setAdapter(new AddConnectionListAdapter(this));
        addConnectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows hold SocialProvider items from AddConnectionListAdapter, so the cast holds;
                // the provider's id selects which connect URL to fetch.
                SocialProvider provider = (SocialProvider) adapterView.getItemAtPosition(position);

                performConnectRequest(provider.getId());
            }
        });

        performConnectionRequest();
    }

    @Override
    public void onClick(View view) {
        // Cancel and continue both open MainActivity and finish this screen, so back does not
        // return here.
        switch (view.getId()) {
            case R.id.cancel_button:
            case R.id.continue_button:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    private void performConnectionRequest() {
    }

    private void performConnectRequest(String providerId) {
        // Final so the anonymous listener can dismiss it; both callbacks do, or it would stay on
        // screen.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();

        ConnectUrlRequest request = new ConnectUrlRequest(providerId);

        requestExecutor.execute(request, new BaseRequestListener<ConnectUrl>(){
            @Override
            public void success(ConnectUrl connectUrl) {
                progressDialog.dismiss();
                showConnectionDialog(connectUrl.getUrl());
            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
            }
        });
    }

    private void showConnectionDialog(String connectUrl) {
        // The URL comes from the backend response; the second argument here is "/complete", while
        // AuthenticateActivity passes "/auth/complete".
        ConnectionAuthenticateDialog connectionAuthenticateDialog = ConnectionAuthenticateDialog.newInstance(connectUrl, "/complete");
        connectionAuthenticateDialog.show(getSupportFragmentManager(), "auth_fragment");
    }

    @Override
    public void onVKAuthSuccess(String code) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();

        // Wraps the VK code with VK's provider id and a null third field, the same shape
        // AuthenticateActivity uses for its VK token request.
        CreateConnectionRequest request = new CreateConnectionRequest(new ConnectionData(SocialProvider.VK.getId(), code, null));
        requestExecutor.execute(request, new BaseRequestListener<Void>() {
            @Override
            public void success(Void result) {
                performConnectionRequest();
                progressDialog.dismiss();
            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onAuthSuccess(String connectId) {
        performConnectionRequest();
    }

    @Override
    public void onAuthError(String error) {
    }

    /**
     * Shows the four providers in a fixed order, each row with its blue icon and a name.
     */
    public static class AddConnectionListAdapter extends SingleTypeAdapter<SocialProvider> {
        public AddConnectionListAdapter(Context context) {
            super(context, R.layout.lv_add_connection_item, Arrays.asList(
                    SocialProvider.TWITTER,
                    SocialProvider.INSTAGRAM,
                    SocialProvider.FACEBOOK,
                    SocialProvider.VK
            ));
        }

        @Override
        protected int[] getChildViewIds() {
            // The order sets the indices used in update: 0 is the icon, 1 the name.
            return new int[] {R.id.connection_icon, R.id.connection_name};
        }

        @Override
        protected void update(int position, SocialProvider item) {
            imageView(0).setImageResource(item.getBlueIcon());

            // The name shown is the provider id with its first letter upper-cased by
            // StringUtils.ucfirst.
            setText(1, StringUtils.ucfirst(item.getId()));
        }
    }

}
