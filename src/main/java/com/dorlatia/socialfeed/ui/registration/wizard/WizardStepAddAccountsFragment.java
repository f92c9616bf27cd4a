/*
 * Shows the providers the user can still link and the accounts already linked, and lets the user
 * link more. onViewCreated sets up both lists and loads the current connections. Tapping a
 * provider either starts that provider's installed login app or asks the backend for a connect URL
 * and opens it in an authentication dialog. Results from an external login app come back through
 * onActivityResult into ExternalLoginIntentHandler, whose callback creates the connection; results
 * from the dialog arrive through the AuthDialogCallback methods. Each successful link ends in
 * performGetConnectionsRequest, which reloads the accounts list, drops linked providers from
 * mProviders and sets the Continue button.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.backend.request.ConnectUrlRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.backend.request.CreateConnectionRequest;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.view.EndlessRecyclerView;
import com.dorlatia.socialfeed.util.CommonUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solovyev.android.views.llm.DividerItemDecoration;
import org.solovyev.android.views.llm.LinearLayoutManager;

import roboguice.inject.InjectView;

public class WizardStepAddAccountsFragment extends WizardStepCommonFragment implements ConnectionAuthenticateDialog.AuthDialogCallback {

    /**
     * Upper list of providers that are not yet linked, where tapping a row starts linking;
     * mAccountsList below it shows the accounts already linked.
     */
    @InjectView(R.id.connections_list)
    EndlessRecyclerView mConnectionsList;
    @InjectView(R.id.accounts_list) EndlessRecyclerView mAccountsList;

    protected ConnectionsListAdapter mConnectionListAdapter;
    /**
     * Providers offered for linking, in display order. It is a mutable copy because complete()
     * removes each provider that already has a connection; nothing here adds entries back, so a
     * removed provider stays hidden for the life of this fragment instance.
     */
    List<SocialProvider> mProviders = new ArrayList<>(Arrays.asList(
            SocialProvider.TWITTER,
            SocialProvider.INSTAGRAM,
            SocialProvider.FACEBOOK,
            SocialProvider.VK,
            SocialProvider.TUMBLR
    ));
    @InjectView(R.id.progress_layout) View mProgressLayout;
    /**
     * Created in onCreate; it turns activity results from external login apps into calls on the
     * LoginActivityCallback registered in onViewCreated.
     */
    ExternalLoginIntentHandler externalLoginIntentHandler;
    @Inject
    IntentFactory intentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        externalLoginIntentHandler = new ExternalLoginIntentHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the external login handler before the superclass,
        // including the one started with ExternalLoginIntentHandler.VK_LOGIN_REQUEST in
        // connectProvider.
        externalLoginIntentHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    WizardStepType getStepType() {
        return WizardStepType.ADD_ACCOUNTS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_add_accounts, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccountsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAccountsList.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        // The adapter is built over mProviders, and a tap hands the provider's id to
        // connectProvider.
        mConnectionListAdapter = new ConnectionsListAdapter(mProviders, new ConnectionsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SocialProvider socialProvider) {
                connectProvider(socialProvider.getId());
            }
        });
        mConnectionsList.setLayoutManager(new LinearLayoutManager(mConnectionsList, LinearLayoutManager.VERTICAL, false));
        // Rows are removed from mProviders after a reload, so the list's size is not fixed.
        mConnectionsList.setHasFixedSize(false);
        mConnectionsList.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        mConnectionsList.setAdapter(mConnectionListAdapter);

        // Outcomes of an external login app: success stores a connection from the returned tokens,
        // cancel does nothing, and failure falls back to the web flow for the same provider
        // through performConnectRequest.
        externalLoginIntentHandler.registerLoginActivityCallback(new ExternalLoginIntentHandler.LoginActivityCallback() {
            @Override
            public void onSuccess(SocialProvider socialProvider, String accessToken, String secretToken) {
                performCreateConnectionRequest(socialProvider, accessToken, secretToken);
            }

            @Override
            public void onCancel(SocialProvider socialProvider) {
            }

            @Override
            public void onFailure(SocialProvider socialProvider) {
                performConnectRequest(socialProvider.getId());
            }
        });

        // Loads existing connections at once, so already linked providers are hidden as soon as
        // the list arrives.
        performGetConnectionsRequest();
    }

    /**
     * Sends the tokens from an external login, or a VK session code with a null secret, to the
     * backend to store a new connection, behind a progress dialog. On success both lists are
     * reloaded; on error the dialog is only dismissed and nothing else is shown.
     */
    private void performCreateConnectionRequest(SocialProvider socialProvider, String accessToken, String accessSecret) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity());
        progressDialog.show();
        getWizardActivity().getExecutor().execute(new CreateConnectionRequest(
                new ConnectionData(socialProvider.getId(), accessToken, accessSecret)
        ), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                progressDialog.dismiss();
                performGetConnectionsRequest();
            }

            @Override
            public void error(Exception exception) {
                progressDialog.dismiss();
            }
        });
    }

    private void performGetConnectionsRequest() {
        // The progress layout stands in for the accounts list until complete() runs, which every
        // outcome of the request below calls.
        mProgressLayout.setVisibility(View.VISIBLE);
        mAccountsList.setVisibility(View.GONE);

        final ConnectionsRequest connectionsRequest = new ConnectionsRequest();
        // DurationInMillis.ALWAYS_EXPIRED makes any cached list count as stale, so each reload,
        // including the one after a new link, goes to the backend.
        getWizardActivity().getExecutor().execute(connectionsRequest, DurationInMillis.ALWAYS_EXPIRED, new RequestListener<ConnectionList>() {
            @Override
            public void success(ConnectionList connectionList) {
                if (!connectionList.isEmpty())
                    getWizardActivity().setActiveContinueButton(false);

                complete(connectionList);
            }

            @Override
            public void failure(SelreTraException exception) {
                // The error dialog's button repeats the whole load; meanwhile complete(null) below
                // still shows an empty accounts list and hides the progress layout.
                DialogFactory.createDefaultErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        performGetConnectionsRequest();
                    }
                }).show();

                complete(null);
            }

            @Override
            public void connectionError() {
                ToastUtil.shortToast(R.string.message_connection_error);

                complete(null);
            }

            // Shared ending of all three outcomes. A null list from failure or a connection error
            // becomes an empty ConnectionList, so the steps below need no null checks; after a
            // connection error, for example, the accounts list is empty and Continue is disabled.
            private void complete(ConnectionList connectionList) {
                if (connectionList == null) {
                    connectionList = new ConnectionList();
                }

                if(!connectionList.isEmpty()) {
                    // Hide providers that are already connected
                    for (Connection connection : connectionList) {
                        SocialProvider socialProvider = SocialProvider.getInstance(connection.getProviderId());
                        if (mProviders.contains(socialProvider)) {
                            // indexOf followed by remove(int) deletes the matching entry; a
                            // connection for the provider at index 2 shrinks the five entries to
                            // four. Connections whose provider is not in mProviders change
                            // nothing.
                            int index = mProviders.indexOf(socialProvider);
                            mProviders.remove(index);
                        }
                    }

                    mConnectionsList.notifyDataSetChanged();
                }

                // A new adapter is set on each reload instead of updating the old one.
                mAccountsList.setAdapter(new AccountsListAdapter(getActivity(), connectionList));

                mProgressLayout.setVisibility(View.GONE);
                mAccountsList.setVisibility(View.VISIBLE);

                // Continue is active only when at least one account is linked.
                getWizardActivity().setActiveContinueButton(!connectionList.isEmpty());
            }
        });
    }

    /**
     * Chooses the login path for a provider id. Only the VK provider with its app package
     * installed on the device goes through the native app; every other case, VK without the app
     * included, uses the backend connect URL.
     */
    private void connectProvider(String providerId) {
        if (SocialProvider.VK.getId().equals(providerId) &&
                CommonUtils.isPackageInstalled("com.vkontakte.android", getActivity())) {
            startActivityForResult(intentFactory.createVKLoginIntent(), ExternalLoginIntentHandler.VK_LOGIN_REQUEST);
        } else {
            performConnectRequest(providerId);
        }
    }

    /**
     * Asks the backend for the provider's connect URL behind a progress dialog and opens it in the
     * authentication dialog; on error an authentication error dialog is shown with no retry.
     */
    private void performConnectRequest(String providerId) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity());
        progressDialog.show();
        getWizardActivity().getExecutor().execute(new ConnectUrlRequest(providerId), new BaseRequestListener<ConnectUrl>() {
            @Override
            public void success(ConnectUrl connectUrl) {
                progressDialog.dismiss();
                showConnectionDialog(connectUrl.getUrl());
            }

            @Override
            public void error(Exception exception) {
                progressDialog.dismiss();
                DialogFactory.createErrorDialog(getActivity(), getString(R.string.message_authenticate_error), null).show();
            }
        });
    }

    private void showConnectionDialog(String connectionUrl) {
        // Shown on the child fragment manager under the tag "auth_fragment", with "/complete"
        // passed beside the URL; this fragment implements the dialog's AuthDialogCallback.
        ConnectionAuthenticateDialog dialog = ConnectionAuthenticateDialog.newInstance(connectionUrl, "/complete");
        dialog.show(getChildFragmentManager(), "auth_fragment");
    }

    @Override
    public void onVKAuthSuccess(String sessionCode) {
        // The VK session code takes the place of the access token, with no secret, and goes
        // through the same create-connection request as tokens from an external app.
        performCreateConnectionRequest(SocialProvider.VK, sessionCode, null);
    }

    @Override
    public void onAuthSuccess(String sessionCode) {
        // Here the backend already holds the new connection, so only the lists are reloaded.
        performGetConnectionsRequest();
    }

    @Override
    public void onAuthError(String code) {
        DialogFactory.createErrorDialog(getActivity(), getString(R.string.message_authenticate_error), null).show();
    }

    @Override
    protected void onClickContinueButton() {
        // Continue and Cancel both open MainActivity.
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    protected void onClickCancelButton() {
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
