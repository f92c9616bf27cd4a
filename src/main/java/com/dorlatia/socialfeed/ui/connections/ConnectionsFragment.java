/*
 * Offers the same connection management as ConnectionsActivity, but as a list section hosted
 * inside MainActivity. The injected requestManager is started in onStart and told to stop in
 * onStop, so requests run only while the fragment is started. After each successful change, this
 * class removes the cached ConnectionList and reloads it with ALWAYS_EXPIRED itself, without
 * setting an activity result. New accounts come either from native VK or Facebook login results
 * routed through ExternalLoginIntentHandler, or from ConnectionAuthenticateDialog, which is shown
 * in the child fragment manager with this fragment as its target.
 */
package com.dorlatia.socialfeed.ui.connections;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.ConnectUrlRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionChangeStatusRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.backend.request.CreateConnectionRequest;
import com.dorlatia.socialfeed.backend.request.RemoveConnectionRequest;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.common.CommonListFragment;
import com.dorlatia.socialfeed.ui.common.UIRequestListener;
import com.dorlatia.socialfeed.util.CommonUtils;
import com.google.inject.Inject;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;

public class ConnectionsFragment extends CommonListFragment implements ConnectionAuthenticateDialog.AuthDialogCallback, AdapterView.OnItemLongClickListener {

    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    @Inject
    RequestExecutor requestManager;

    @Inject
    IntentFactory intentFactory;

    /**
     * Null until the first list load succeeds and rebuilt on every reload, so the add and
     * status-change paths check it for null first.
     */
    ConnectionsListAdapter connectionsListAdapter;

    ExternalLoginIntentHandler externalLoginIntentHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the handler is created here; its callback is registered in onStart.
        externalLoginIntentHandler = new ExternalLoginIntentHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without this, onCreateOptionsMenu is not called for the fragment and the add action
        // would not appear.
        setHasOptionsMenu(true);
        // Must come before the request below, which uses the same executor.
        requestManager.start(getActivity());
        performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
        // A new callback object is registered on every start. onSuccess creates the connection
        // from the app's tokens, onFailure falls back to the web connect flow, and a cancel does
        // nothing.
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
    }

    @Override
    public void onStop() {
        // The executor is stopped before the superclass's onStop.
        requestManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set once the view exists, since the list it is attached to is created with the view.
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // No null check is needed here, because a long click needs a row, and rows exist only
        // after an adapter has been set.
        final Connection connection = connectionsListAdapter.getItem(position);

        CharSequence[] items;
        // The first item toggles the current state; for a disabled connection it reads "enable",
        // and choosing it sends enabled = true.
        if (connection.isEnabled()) {
            items = new CharSequence[]{getString(R.string.disable), getString(R.string.remove)};
        } else {
            items = new CharSequence[]{getString(R.string.enable), getString(R.string.remove)};
        }

        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                performChangeConnectionStatusRequest(connection, !connection.isEnabled());
                                break;
                            case 1:
                                performRemoveConnectionRequest(connection);
                                break;
                            default:
                        }
                    }

                })
                .create()
                .show();
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * Success replaces the adapter entirely; every caller in this class passes ALWAYS_EXPIRED, so
     * the cache is never reused for this list.
     */
    private void performConnectionRequest(long cacheExpiryDuration) {
        final ConnectionsRequest request = new ConnectionsRequest();
        requestManager.execute(request, cacheExpiryDuration, new UIRequestListener<ConnectionList>(this, requestManager, request) {
            @Override
            public void success(ConnectionList connectionList) {
                connectionsListAdapter = new ConnectionsListAdapter(getActivity(), connectionList);
                setListAdapter(connectionsListAdapter);
            }
        });
    }

    private void performRemoveConnectionRequest(final Connection connection) {
        requestManager.execute(new RemoveConnectionRequest(connection), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                // The cache is removed before the reload so the next fetch cannot return the list
                // from before the removal.
                requestManager.removeDataFromCache(ConnectionList.class);
                performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                // A network failure gets no retry dialog here; other errors get one that repeats
                // the removal for the same connection.
                if (!(e instanceof NoNetworkException)) {
                    DialogFactory.createDefaultErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            performRemoveConnectionRequest(connection);
                        }
                    }).show();
                }
            }
        });
    }

    private void performChangeConnectionStatusRequest(final Connection connection, final boolean enabled) {
        requestManager.execute(new ConnectionChangeStatusRequest(connection, enabled), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                // The same invalidate-then-reload pair is repeated after every successful change
                // and after web auth.
                requestManager.removeDataFromCache(ConnectionList.class);
                performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                // Redraws the rows from unchanged data so they keep showing the state from before
                // the failed toggle.
                if (connectionsListAdapter != null) {
                    connectionsListAdapter.notifyDataSetChanged();
                }
                if (!(e instanceof NoNetworkException)) {
                    DialogFactory.createDefaultErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The retry sends the same requested value of enabled.
                            performChangeConnectionStatusRequest(connection, enabled);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Поолучаем ссылку на авторизацию для заданого провайдера
     *
     * @param providerId
     */
    private void performConnectRequest(final String providerId) {
        // The progress dialog is dismissed on both outcomes of the request.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity());
        progressDialog.show();
        requestManager.execute(new ConnectUrlRequest(providerId), new BaseRequestListener<ConnectUrl>() {

            @Override
            public void success(ConnectUrl connectUrl) {
                progressDialog.dismiss();
                ConnectionAuthenticateDialog dialog = ConnectionAuthenticateDialog.newInstance(connectUrl.getUrl(), "/complete");
                // This fragment is set as the dialog's target with request code 1, and the dialog
                // is shown in the child fragment manager, so it belongs to this fragment rather
                // than to the activity.
                dialog.setTargetFragment(ConnectionsFragment.this, 1);
                dialog.show(getChildFragmentManager(), "auth_fragment");

            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
                if (!(e instanceof NoNetworkException)) {
                    errorDialog();
                }
            }
        });
    }

    /**
     * accessSecret may be null; the VK dialog path passes none.
     */
    private void performCreateConnectionRequest(SocialProvider socialProvider, String accessToken, String accessSecret) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity());
        progressDialog.show();
        requestManager.execute(new CreateConnectionRequest(new ConnectionData(socialProvider.getId(), accessToken, accessSecret)), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                // Cache removal comes before the reload.
                requestManager.removeDataFromCache(ConnectionList.class);
                performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
                // The progress dialog closes only after the reload has been started.
                progressDialog.dismiss();
            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
                if (!(e instanceof NoNetworkException)) {
                    errorDialog();
                }
            }
        });
    }

    @Override
    public void onVKAuthSuccess(String authToken) {
        // The VK flow inside the dialog yields only a token, so the secret is null.
        performCreateConnectionRequest(SocialProvider.VK, authToken, null);
    }

    @Override
    public void onAuthSuccess(String code) {
        // The code argument is ignored; this only reloads the list.
        requestManager.removeDataFromCache(ConnectionList.class);
        performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
    }

    @Override
    public void onAuthError(String errorText) {
        // errorText is ignored; the generic failed-to-connect message is shown.
        errorDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu before inflating this menu, so only this fragment's
        // items are shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_connecions_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_connection is handled here; every other item goes to the superclass.
        boolean result;
        switch (item.getItemId()) {
            case R.id.add_connection:
                showConnectionsDialog();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Offers every SocialProvider. VK or Facebook uses the installed app only when its package is
     * present and that provider is not already in the loaded list, and a list not yet loaded
     * counts as not connected. For example, VK without its app, or any other provider, takes the
     * web connect flow.
     */
    private void showConnectionsDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        final ConnectionsConnectListAdapter connectionsConnectListAdapter = new ConnectionsConnectListAdapter(getActivity());

        builderSingle.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setAdapter(connectionsConnectListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SocialProvider socialProvider = connectionsConnectListAdapter.getItem(which);
                if (socialProvider == SocialProvider.VK && CommonUtils.isPackageInstalled("com.vkontakte.android", getActivity())
                        && (connectionsListAdapter == null || !connectionsListAdapter.containsConnection(socialProvider))) {
                    startActivityForResult(intentFactory.createVKLoginIntent(), ExternalLoginIntentHandler.VK_LOGIN_REQUEST);
                } else if (socialProvider == SocialProvider.FACEBOOK && CommonUtils.isPackageInstalled("com.facebook.katana", getActivity())
                        && (connectionsListAdapter == null || !connectionsListAdapter.containsConnection(socialProvider))) {
                    startActivityForResult(intentFactory.createFacebookLoginIntent(), ExternalLoginIntentHandler.FACEBOOK_LOGIN_REQUEST);
                } else {
                    performConnectRequest(socialProvider.getId());
                }
            }
        }).show();
    }

    private void errorDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_error)
                .setMessage(R.string.message_failed_to_connect_account)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ConnectionsFragment newInstance(int sectionNumber) {
        // The section number is stored in the arguments bundle under ARG_SECTION_NUMBER.
        ConnectionsFragment fragment = new ConnectionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the handler first, so results carrying the VK or Facebook login request
        // codes reach the callback registered in onStart.
        externalLoginIntentHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(AppSection.PUBLISH);
    }
}
