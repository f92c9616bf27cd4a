/*
 * Shows the user's connected social accounts as a list and lets them add, enable, disable or
 * remove accounts through backend requests. Every change that succeeds goes through
 * dispatchConnectionsChanged, which marks the activity result as OK, clears the cached
 * ConnectionList and fetches it again, so the adapter is rebuilt. To add an account, VK or
 * Facebook can go through their installed apps: the result comes back via onActivityResult and
 * ExternalLoginIntentHandler to the callback set up in onCreate. Other cases fetch a connect URL
 * and open ConnectionAuthenticateDialog, and its outcome returns through the AuthDialogCallback
 * methods.
 */
package com.dorlatia.socialfeed.ui.connections;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.request.ConnectUrlRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionChangeStatusRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.backend.request.CreateConnectionRequest;
import com.dorlatia.socialfeed.backend.request.RemoveConnectionRequest;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.ConnectionAuthenticateDialog;
import com.dorlatia.socialfeed.ui.DialogFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedListActivity;
import com.dorlatia.socialfeed.ui.common.UIRequestListener;
import com.dorlatia.socialfeed.util.CommonUtils;
import com.google.inject.Inject;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_connections)
public class ConnectionsActivity extends ProtectedListActivity implements ConnectionAuthenticateDialog.AuthDialogCallback,
        AdapterView.OnItemLongClickListener {

    public static final int REQUEST_CHANGE_CONNECTIONS = 1000;

    @Inject
    IntentFactory intentFactory;

    /**
     * Stays null until the first ConnectionsRequest succeeds, and is replaced by a new instance on
     * each reload; the add and status-change paths check it for null before use.
     */
    ConnectionsListAdapter connectionsListAdapter;

    /**
     * Created in onCreate because onActivityResult forwards every result to it, so it must exist
     * before any external login result can arrive.
     */
    ExternalLoginIntentHandler externalLoginIntentHandler;

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);
        // Only long clicks are handled; a plain tap on a row does nothing in this class.
        getListView().setOnItemLongClickListener(ConnectionsActivity.this);
        externalLoginIntentHandler = new ExternalLoginIntentHandler();
        // onSuccess turns the tokens from the external app into a new connection; onFailure falls
        // back to the web connect flow for the same provider; a cancel does nothing.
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

    /**
     * Called after any server-side change. Setting RESULT_OK tells a caller that started this
     * screen for a result that the connections changed. The cache is removed and the request is
     * sent as ALWAYS_EXPIRED so the reload cannot reuse the stale list.
     */
    private void dispatchConnectionsChanged() {
        setResult(RESULT_OK);
        getRequestExecutor().removeDataFromCache(ConnectionList.class);
        performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, bypassing the cache, so the list is current again after
        // returning from an external login app or another screen.
        performConnectionRequest(DurationInMillis.ALWAYS_EXPIRED);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // connectionsListAdapter is used without a null check because a long click needs a list
        // row, and rows exist only once an adapter has been set.
        final Connection connection = connectionsListAdapter.getItem(position);

        CharSequence[] items = new CharSequence[2];
        // The first item depends on the current state. For an enabled connection it reads
        // "disable", and choosing it sends enabled = false.
        items[0] = connection.isEnabled() ? getString(R.string.disable) : getString(R.string.enable);
        items[1] = getString(R.string.remove);

        new AlertDialog.Builder(ConnectionsActivity.this)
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
        // Returning false reports the long click to the list view as not consumed.
        return false;
    }

    /**
     * Each success builds a fresh ConnectionsListAdapter rather than updating the old one. Every
     * caller in this class passes DurationInMillis.ALWAYS_EXPIRED.
     */
    private void performConnectionRequest(long cacheExpiryDuration) {
        ConnectionsRequest request = new ConnectionsRequest();
        getRequestExecutor().execute(request, cacheExpiryDuration, new UIRequestListener<ConnectionList>(this, getRequestExecutor(), request) {
            @Override
            public void success(ConnectionList connectionList) {
                connectionsListAdapter = new ConnectionsListAdapter(ConnectionsActivity.this, connectionList);
                setListAdapter(connectionsListAdapter);
            }
        });
    }

    /**
     * On success the list is reloaded. For any error other than NoNetworkException, an error
     * dialog offers a retry, which calls this method again with the same connection.
     */
    private void performRemoveConnectionRequest(final Connection connection) {
        getRequestExecutor().execute(new RemoveConnectionRequest(connection), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                dispatchConnectionsChanged();
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                if (!(e instanceof NoNetworkException)) {
                    DialogFactory.createDefaultErrorDialog(ConnectionsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            performRemoveConnectionRequest(connection);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * The retry reuses the same target value of enabled instead of reading it again from the
     * connection.
     */
    private void performChangeConnectionStatusRequest(final Connection connection, final boolean enabled) {
        getRequestExecutor().execute(new ConnectionChangeStatusRequest(connection, enabled), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                dispatchConnectionsChanged();
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                // Redraws the rows from the unchanged adapter data so they still show the state
                // from before the failed change; the null check covers a failure before the list
                // has ever loaded.
                if (connectionsListAdapter != null) {
                    connectionsListAdapter.notifyDataSetChanged();
                }
                if (!(e instanceof NoNetworkException)) {
                    DialogFactory.createDefaultErrorDialog(ConnectionsActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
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
        // The progress dialog is dismissed on both the success and the error path, so it never
        // stays open after the request ends.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();
        getRequestExecutor().execute(new ConnectUrlRequest(providerId), new BaseRequestListener<ConnectUrl>() {

            @Override
            public void success(ConnectUrl connectUrl) {
                progressDialog.dismiss();
                // Opens the web sign-in dialog with the server-supplied URL and the fixed
                // "/complete" argument.
                ConnectionAuthenticateDialog dialog = ConnectionAuthenticateDialog.newInstance(connectUrl.getUrl(), "/complete");
                dialog.show(getSupportFragmentManager(), "auth_fragment");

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
     * accessSecret may be null, because the VK dialog path passes only a token.
     */
    private void performCreateConnectionRequest(SocialProvider socialProvider, String accessToken, String accessSecret) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();
        getRequestExecutor().execute(new CreateConnectionRequest(new ConnectionData(socialProvider.getId(), accessToken, accessSecret)), new BaseRequestListener<Void>() {
            @Override
            public void success(Void aVoid) {
                // The list refresh is started before the progress dialog closes.
                dispatchConnectionsChanged();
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
        // The VK flow inside the dialog yields only a token, so no secret is sent.
        performCreateConnectionRequest(SocialProvider.VK, authToken, null);
    }

    @Override
    public void onAuthSuccess(String code) {
        // The code argument is not used; this only marks the result and reloads the list.
        dispatchConnectionsChanged();
    }

    @Override
    public void onAuthError(String errorText) {
        // errorText is ignored and the generic failed-to-connect message is shown.
        errorDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_connecions_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen (the up arrow is enabled in onConfigureActionBar),
        // add_connection opens the provider picker, and any other id goes to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_connection:
                showConnectionsDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Every SocialProvider is offered. The native app login is used only for VK or Facebook when
     * that app's package is installed and that provider is not yet in the loaded list; a list not
     * yet loaded counts as not connected. For example, choosing Facebook when it is already
     * connected skips the app and uses the web URL flow, as does any other provider.
     */
    private void showConnectionsDialog() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        final ConnectionsConnectListAdapter connectionsConnectListAdapter = new ConnectionsConnectListAdapter(this);

        builderSingle.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setAdapter(connectionsConnectListAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SocialProvider socialProvider = connectionsConnectListAdapter.getItem(which);
                if (socialProvider == SocialProvider.VK && CommonUtils.isPackageInstalled("com.vkontakte.android", ConnectionsActivity.this)
                        && (connectionsListAdapter == null || !connectionsListAdapter.containsConnection(socialProvider))) {
                    startActivityForResult(intentFactory.createVKLoginIntent(), ExternalLoginIntentHandler.VK_LOGIN_REQUEST);
                } else if (socialProvider == SocialProvider.FACEBOOK && CommonUtils.isPackageInstalled("com.facebook.katana", ConnectionsActivity.this)
                        && (connectionsListAdapter == null || !connectionsListAdapter.containsConnection(socialProvider))) {
                    startActivityForResult(intentFactory.createFacebookLoginIntent(), ExternalLoginIntentHandler.FACEBOOK_LOGIN_REQUEST);
                } else {
                    performConnectRequest(socialProvider.getId());
                }
            }
        }).show();
    }

    /**
     * Passing null as the OK listener means the button only closes the dialog.
     */
    private void errorDialog() {
        new AlertDialog.Builder(ConnectionsActivity.this)
                .setTitle(R.string.title_error)
                .setMessage(R.string.message_failed_to_connect_account)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the handler before the superclass, so results from the VK and Facebook
        // login activities reach the callback registered in onCreate.
        externalLoginIntentHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onConfigureActionBar(final ActionBar actionBar) {
        // The title is set here, and the up arrow's click arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setTitle(R.string.title_add_connections);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
