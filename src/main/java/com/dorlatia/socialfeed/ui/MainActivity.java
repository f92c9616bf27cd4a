/*
 * Builds the drawer in onCreate, puts the Home section in the container on a fresh start (or takes
 * the saved section back on restore), registers two receivers and loads the user for the drawer
 * header. onSectionClick is the single dispatch point for drawer taps and for the rebuild after
 * the connections screen returns; showSection and mSection together decide whether the container
 * fragment is replaced. A refused token runs a chain: providerNotAuthorizedReceiver opens a
 * dialog, then either performConnectRequest leads to the AuthDialogCallback methods, or
 * performDisableConnectionRequest runs; each success ends in one of the two broadcasts declared
 * here. The receivers are unregistered in onDestroy only when mDrawerHelper was set, matching
 * where they were registered.
 */
package com.dorlatia.socialfeed.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.RequestListenerAdapter;
import com.dorlatia.socialfeed.backend.request.ConnectUrlRequest;
import com.dorlatia.socialfeed.backend.request.ConnectionChangeStatusRequest;
import com.dorlatia.socialfeed.backend.request.CreateConnectionRequest;
import com.dorlatia.socialfeed.backend.request.UserDetailsRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.connections.ConnectionsActivity;
import com.dorlatia.socialfeed.ui.feed.FeedPagerFragment;
import com.dorlatia.socialfeed.ui.popular.PopularFeedFragment;
import com.dorlatia.socialfeed.ui.profile.ProfileActivity;
import com.dorlatia.socialfeed.ui.settings.SettingsActivity;
import com.dorlatia.socialfeed.util.StringUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.ConnectUrl;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.User;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import roboguice.inject.ContentView;

/**
 * The launcher. Signed in, it shows the drawer's sections: Home, Popular and Favorites in its
 * container, Profile, Accounts and Settings as screens of their own. It keeps the drawer's header
 * on the current user and, when a network refuses a connection's token, asks to sign in to that
 * network again or to disable the connection; either way the feeds then reload.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends ProtectedActivity implements DrawerHelper.OnSectionClickListener,
        ConnectionAuthenticateDialog.AuthDialogCallback {

    /**
     * Key under which mSection is saved, so that a restored activity highlights the same drawer
     * item and showSection's same-section check still holds.
     */
    static final String STATE_SECTION = "state_section";

    /**
     * Broadcasts that make the feeds reload after a connection was signed in to again or disabled.
     */
    public static final String ACTION_PROVIDER_AUTHORIZED = "key_provider_authorized";
    public static final String ACTION_PROVIDER_DISABLED = "key_provider_disabled";

    /**
     * Used here only to build the rate dialog.
     */
    @Inject
    ThemeManager themeManager;

    @Inject
    IntentFactory intentFactory;

    /**
     * Null until onCreate builds the drawer; onDestroy, onCreateOptionsMenu and onBackPressed
     * check for null so they do nothing with the drawer before that.
     */
    private DrawerHelper mDrawerHelper;

    /**
     * The DrawerSection shown in the container; 0 before the first.
     */
    private int mSection;

    /**
     * Null until a section's fragment attaches; onCreateOptionsMenu applies it once the action bar
     * exists.
     */
    private CharSequence mTitle;

    /**
     * The last refusal dialog; only its isShowing state is read, to keep a second dialog from
     * opening over it.
     */
    private AlertDialog mProviderDialog;

    /**
     * Held here because Picasso keeps its targets weakly.
     */
    private Target mAvatarTarget;

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isAuthenticated) {
        // Must run first, because the toolbar and the injected views looked up below come from the
        // content view it sets.
        super.onCreate(savedInstanceState, isAuthenticated);
        Toolbar toolbar = find(R.id.toolbar);
        mDrawerHelper = DrawerHelper.create(toolbar, this);
        mDrawerHelper.setOnSectionClickListener(this);

        if (savedInstanceState == null) {
            // Fresh start: mSection is still 0, so showSection records Home and adds its fragment.
            onSectionClick(DrawerSection.SECTION_HOME);
        } else {
            // The section's fragment is restored by the fragment manager.
            mSection = savedInstanceState.getInt(STATE_SECTION);
        }
        // Marks the drawer item for mSection; on a fresh start that is Home, just set by
        // onSectionClick.
        mDrawerHelper.getDrawer().setSelectionByIdentifier(mSection, false);

        // Both receivers stay registered for the activity's whole life and are paired with the
        // unregister calls in onDestroy.
        registerReceiver(userUpdatedReceiver, new IntentFilter(IntentFactory.ACTION_USER_UPDATED));
        registerReceiver(providerNotAuthorizedReceiver, new IntentFilter(IntentFactory.ACTION_PROVIDER_NOT_AUTHORIZED));

        // With ALWAYS_RETURNED, a cached user counts as fresh at any age, so the network is asked
        // only when none is cached; later changes reach the header through userUpdatedReceiver.
        getRequestExecutor().getFromCacheAndLoadFromNetworkIfExpired(new UserDetailsRequest(), DurationInMillis.ALWAYS_RETURNED,
                new RequestListenerAdapter<User>() {
                    @Override
                    public void success(User user) {
                        showUser(user);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The receivers exist only when the signed-in branch of onCreate ran.
        if (mDrawerHelper != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which is why the guard above matters.
            unregisterReceiver(userUpdatedReceiver);
            unregisterReceiver(providerNotAuthorizedReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the fragment state saved by super and the section number travel
        // together in the same bundle.
        outState.putInt(STATE_SECTION, mSection);
    }

    @Override
    public void onSectionClick(int section) {
        // Home, Popular and Favorites replace the container fragment; Profile, Accounts and
        // Settings open another screen and leave mSection unchanged. An unknown value does
        // nothing.
        switch (section) {
            case DrawerSection.SECTION_HOME:
                showSection(section, FeedPagerFragment.newInstance(AppSection.HOME));
                break;
            case DrawerSection.SECTION_POPULAR:
                showSection(section, PopularFeedFragment.newInstance());
                break;
            case DrawerSection.SECTION_FAVORITES:
                showSection(section, FeedPagerFragment.newInstance(AppSection.FAVORITES));
                break;
            case DrawerSection.SECTION_PROFILE:
                mDrawerHelper.getDrawer().closeDrawer();
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case DrawerSection.SECTION_ACCOUNTS:
                mDrawerHelper.getDrawer().closeDrawer();
                // Started for a result so that onActivityResult can rebuild the current section
                // when connections were changed.
                startActivityForResult(new Intent(this, ConnectionsActivity.class),
                        ConnectionsActivity.REQUEST_CHANGE_CONNECTIONS);
                break;
            case DrawerSection.SECTION_SETTINGS:
                mDrawerHelper.getDrawer().closeDrawer();
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * Puts the section's fragment in the container, unless that section is shown already.
     */
    private void showSection(int section, Fragment fragment) {
        // A tap on the section already shown does nothing, so the feed keeps its scroll and pages;
        // the fragment built by the caller is then dropped. Example: Home shown, Home tapped, no
        // transaction.
        if (section != mSection) {
            mSection = section;
            // No back stack entry is added, so Back leaves the activity instead of returning to
            // the previous section.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Called by the section's fragment when it is attached; titles the screen after the section.
     */
    public void onSectionAttached(AppSection appSection) {
        // An AppSection not listed here keeps the previous title.
        switch (appSection) {
            case HOME:
                mTitle = getString(R.string.title_section1);
                break;
            case POPULAR:
                mTitle = getString(R.string.title_section_popular);
                break;
            case FAVORITES:
                mTitle = getString(R.string.title_section3);
                break;
            case PUBLISH:
                mTitle = getString(R.string.title_section4);
                break;
        }
        // Fragments restored with the activity attach before the toolbar is the action bar; the
        // menu's creation sets the title then.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The connections changed: the section is built again on the new ones.
        if (requestCode == ConnectionsActivity.REQUEST_CHANGE_CONNECTIONS && resultCode == RESULT_OK) {
            // Clearing mSection defeats showSection's same-section check. Example: Home is shown,
            // connections change, mSection goes to 0, and onSectionClick(Home) builds a new Home
            // fragment on the new connections.
            int section = mSection;
            mSection = 0;
            onSectionClick(section);
        }
    }

    /**
     * The menu shows only while the drawer is closed; DrawerHelper rebuilds it on opening and
     * closing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated only while the drawer is closed; with it open, super decides and no
        // app items appear.
        if (mDrawerHelper != null && !mDrawerHelper.getDrawer().isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.activity_main_menu, menu);
            if (mTitle != null) {
                getSupportActionBar().setTitle(mTitle);
            }
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_rate) {
            // Shown as a dialog fragment under the tag "rate_dialog", so the fragment manager
            // restores it with the activity.
            DialogFactory.createRateDialog(this, themeManager).show(getSupportFragmentManager(), "rate_dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed leaves the
        // activity.
        if (mDrawerHelper != null && mDrawerHelper.getDrawer().isDrawerOpen()) {
            mDrawerHelper.getDrawer().closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    private void showUser(User user) {
        // The with calls change only the item; updateProfileItem is what redraws the header, so it
        // follows every change, here and in onBitmapLoaded.
        mDrawerHelper.getProfileDrawerItem().withName(user.getUsername()).withEmail(user.getEmailAddress());
        mDrawerHelper.updateProfileItem();
        // With no avatar url the header keeps whatever icon it had.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            // Each call replaces the held target, so an earlier load still running loses its
            // strong reference. Failures and the placeholder stage are ignored, leaving the
            // current icon.
            mAvatarTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mDrawerHelper.getProfileDrawerItem().withIcon(bitmap);
                    mDrawerHelper.updateProfileItem();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(this).load(user.getAvatarUrl()).into(mAvatarTarget);
        }
    }

    BroadcastReceiver userUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The updated user travels as a Serializable in EXTRA_USER.
            showUser((User) intent.getSerializableExtra(IntentFactory.EXTRA_USER));
        }
    };

    /**
     * Every feed of the refused connection reports it; one dialog is shown for them.
     */
    BroadcastReceiver providerNotAuthorizedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refusals arriving while the dialog is up are dropped; once it is dismissed, the next
            // one opens a new dialog.
            if (mProviderDialog != null && mProviderDialog.isShowing()) {
                return;
            }
            final String providerId = intent.getStringExtra(IntentFactory.EXTRA_PROVIDER_ID);
            final String providerUserId = intent.getStringExtra(IntentFactory.EXTRA_PROVIDER_USER_ID);
            // The provider id is only capitalized with ucfirst for the message; the raw ids go to
            // the requests.
            mProviderDialog = DialogFactory.createProviderUnauthorizedDialog(MainActivity.this,
                    getString(R.string.message_provider_not_authorized, StringUtils.ucfirst(providerId)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performConnectRequest(providerId);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performDisableConnectionRequest(providerId, providerUserId);
                        }
                    });
            mProviderDialog.show();
        }
    };

    /**
     * Signs in to the network again in its web page, which reports to the AuthDialogCallback
     * methods.
     */
    private void performConnectRequest(String providerId) {
        // The progress dialog covers the wait for the sign-in url and is dismissed on both
        // outcomes.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();
        getRequestExecutor().execute(new ConnectUrlRequest(providerId), new BaseRequestListener<ConnectUrl>() {
            @Override
            public void success(ConnectUrl connectUrl) {
                progressDialog.dismiss();
                ConnectionAuthenticateDialog.newInstance(connectUrl.getUrl(), "/complete")
                        .show(getSupportFragmentManager(), "auth_fragment");
            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
                // A NoNetworkException gets no dialog here; any other error shows the connect
                // error dialog.
                if (!(e instanceof NoNetworkException)) {
                    showConnectErrorDialog();
                }
            }
        });
    }

    private void performDisableConnectionRequest(String providerId, String providerUserId) {
        getRequestExecutor().execute(new ConnectionChangeStatusRequest(providerId, providerUserId, false),
                new BaseRequestListener<Void>() {
                    @Override
                    public void success(Void aVoid) {
                        // The cached connection list is dropped so the next read fetches it with
                        // this connection disabled; the broadcast then makes the feeds reload.
                        getRequestExecutor().removeDataFromCache(ConnectionList.class);
                        sendBroadcast(new Intent(ACTION_PROVIDER_DISABLED));
                    }

                    @Override
                    public void error(Exception e) {
                        // As with connecting, only errors other than NoNetworkException are
                        // reported, here with a toast.
                        if (!(e instanceof NoNetworkException)) {
                            ToastUtil.shortToast(R.string.message_service_unavailable);
                        }
                    }
                });
    }

    /**
     * The network's page has renewed the connection on the server.
     */
    @Override
    public void onAuthSuccess(String sessionCode) {
        sendBroadcast(new Intent(ACTION_PROVIDER_AUTHORIZED));
    }

    /**
     * VK hands the token to the app, which renews the connection with it.
     */
    @Override
    public void onVKAuthSuccess(String authToken) {
        // The token goes to the server as a VK connection with its third field null; success ends
        // with the same broadcast as onAuthSuccess.
        getRequestExecutor().execute(new CreateConnectionRequest(new ConnectionData(SocialProvider.VK.getId(), authToken, null)),
                new BaseRequestListener<Void>() {
                    @Override
                    public void success(Void aVoid) {
                        sendBroadcast(new Intent(ACTION_PROVIDER_AUTHORIZED));
                    }

                    @Override
                    public void error(Exception e) {
                        if (!(e instanceof NoNetworkException)) {
                            showConnectErrorDialog();
                        }
                    }
                });
    }

    @Override
    public void onAuthError(String error) {
        // The error text from the dialog is not shown; the user gets the same message as for a
        // failed connect request.
        showConnectErrorDialog();
    }

    private void showConnectErrorDialog() {
        DialogFactory.createErrorDialog(this, getString(R.string.message_failed_to_connect_account), null).show();
    }
}
