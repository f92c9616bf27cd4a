/*
 * Signs the user in through a social provider, email registration or a username dialog, and
 * reports the result to AccountManager when launched by it. Facebook and VK use their native apps
 * when installed, with results routed through ExternalLoginIntentHandler; the other providers, and
 * the fallback, open ConnectionAuthenticateDialog on an auth URL. Each social route produces a
 * backend token request, and registration returns a ready token; every token ends in
 * handleAuthToken and finishLogin. finishLogin stores the account extras as the result bundle and
 * starts the wizard or home screen, and finish() hands that bundle to the authenticator response.
 */
package com.dorlatia.socialfeed.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorlatia.socialfeed.AppConstants;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.SocialProvider;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.AuthenticateProviderRequest;
import com.dorlatia.socialfeed.backend.request.CreateTokenByConnectionRequest;
import com.dorlatia.socialfeed.intent.ExternalLoginIntentHandler;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.registration.RegistrationActivity;
import com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity;
import com.dorlatia.socialfeed.util.CommonUtils;
import com.google.inject.Inject;
import com.octo.android.robospice.exception.NoNetworkException;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.model.ConnectionData;

import roboguice.activity.RoboActionBarActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_authenticate)
public class AuthenticateActivity extends RoboActionBarActivity implements View.OnClickListener, ConnectionAuthenticateDialog.AuthDialogCallback {
    /**
     * Request codes checked in onActivityResult. The Facebook and VK app logins use their own
     * codes, ExternalLoginIntentHandler.FACEBOOK_LOGIN_REQUEST and VK_LOGIN_REQUEST, which
     * externalLoginIntentHandler receives.
     */
    public static final int REGISTARTION_REQUEST = 10000;
    public static final int SIGN_IN_BY_USERNAME_REQUEST = 20000;

    public static final String EXTRA_IS_ADDING_NEW_ACCOUNT = "EXTRA_IS_ADDING_NEW_ACCOUNT";
    public static final String EXTRA_TOKEN_TYPE = "EXTRA_TOKEN_TYPE";
    /**
     * Key of the serialized OAuthTokenRefreshable that onActivityResult reads from a successful
     * REGISTARTION_REQUEST result.
     */
    public static final String EXTRA_REGISTRATION_RESPONSE = "EXTRA_REGISTRATION_RESPONSE";
    public static final String EXTRA_PASSWORD = "extra_password";

    @InjectView(R.id.connect_twitter)
    View connectTwitterButton;

    @InjectView(R.id.connect_facebook)
    View connectFacebookButton;

    @InjectView(R.id.connect_vk)
    View connectVKButton;

    @InjectView(R.id.connect_tumblr)
    View connectTumblrButton;

    @InjectView(R.id.connect_instagram)
    View connectInstagramButton;

    @InjectView(R.id.registration_button)
    View registrationButton;

    @InjectView(R.id.signin_by_login)
    View signInByLoginButton;

    @Inject
    RequestExecutor requestExecutor;

    @Inject
    SelreTra selreTra;

    @Inject
    IntentFactory intentFactory;

    /**
     * Set in onCreate only when AccountManager launched this screen. finish() answers it once and
     * clears it, so null means nothing is owed.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    /**
     * Set only by finishLogin. finish() sends it as the result when present and reports
     * cancellation while it is still null.
     */
    private Bundle mResultBundle = null;

    /**
     * Created in onCreate and fed every activity result; its callback is registered in onCreate
     * and removed in onDestroy.
     */
    ExternalLoginIntentHandler externalLoginIntentHandler;

    @Override
    protected void onStart() {
        super.onStart();
        // Binds the executor to this activity, paired with shouldStop in onStop;
        // performCreateTokenRequest depends on it running.
        requestExecutor.start(this);
    }

    @Override
    protected void onStop() {
        requestExecutor.shouldStop();
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        externalLoginIntentHandler = new ExternalLoginIntentHandler();
        externalLoginIntentHandler.registerLoginActivityCallback(new ExternalLoginIntentHandler.LoginActivityCallback() {

            @Override
            public void onSuccess(SocialProvider type, String token, String secret) {
                // A successful native app login yields a provider token. It becomes a
                // CreateTokenByConnectionRequest keyed by provider id, and the secret is not used.
                performCreateTokenRequest(new CreateTokenByConnectionRequest(new ConnectionData(type.getId(), token, null)));
            }

            @Override
            public void onCancel(SocialProvider type) {

            }

            @Override
            public void onFailure(SocialProvider type) {
                // When the native app login fails, fall back to the web dialog. VK has its own
                // auth URL; the others come from SelreTra.
                if (type == SocialProvider.VK) {
                    showConnectionDialog(AppConstants.vkAuthUrl());
                } else {
                    showConnectionDialog(selreTra.getAuthProviderUrl(type.getId()));
                }
            }
        });
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        // Without the extra this is a plain launch and no AccountManager callback is made; with
        // it, onRequestContinued tells the caller the request is still in progress.
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }

        connectTwitterButton.setOnClickListener(this);
        connectFacebookButton.setOnClickListener(this);
        connectInstagramButton.setOnClickListener(this);
        connectVKButton.setOnClickListener(this);
        connectTumblrButton.setOnClickListener(this);
        registrationButton.setOnClickListener(this);
        signInByLoginButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping the callback here keeps the handler from calling into an activity that is gone.
        externalLoginIntentHandler.unregisterLoginActivityCallback();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void finishLogin(OAuthTokenRefreshable oAuthToken, String password, Intent intentOrder) {
        final Intent intent = new Intent();
        // The extras use the standard AccountManager keys with this app's own account type;
        // password is null when called from handleAuthToken.
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, oAuthToken.getUsername());
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, com.dorlatia.socialfeed.account.AccountManager.ACCOUNT_TYPE);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, oAuthToken.getAccessToken());
        intent.putExtra(AccountManager.KEY_PASSWORD, password);

        // Stored before finish() runs, so the override sends these extras through onResult instead
        // of reporting cancellation.
        mResultBundle = intent.getExtras();
        setResult(RESULT_OK, intent);
        startActivity(intentOrder);
        finish();
    }

    @Override
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }

            // Cleared so a second finish() call does not answer the response again.
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registration_button:
                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivityForResult(intent, REGISTARTION_REQUEST);
                break;

            case R.id.signin_by_login:
                showSignInDialog();
                break;

            case R.id.connect_twitter:
                showConnectionDialog(selreTra.getAuthProviderUrl(SocialProvider.TWITTER.getId()));
                break;

            case R.id.connect_facebook:
                  // If the Facebook app is installed, its login returns through onActivityResult
                  // under FACEBOOK_LOGIN_REQUEST and on to externalLoginIntentHandler. Otherwise
                  // the web dialog opens on SelreTra's Facebook auth URL.
                  if (CommonUtils.isPackageInstalled("com.facebook.katana", this)) {
                      Intent facebookLoginIntent = intentFactory.createFacebookLoginIntent();
                      startActivityForResult(facebookLoginIntent, ExternalLoginIntentHandler.FACEBOOK_LOGIN_REQUEST);
                } else {
                     showConnectionDialog(selreTra.getAuthProviderUrl(SocialProvider.FACEBOOK.getId()));
                }
                break;

            case R.id.connect_instagram:
                showConnectionDialog(selreTra.getAuthProviderUrl(SocialProvider.INSTAGRAM.getId()));
                break;

            case R.id.connect_vk:
                // Same pattern for VK, but the web fallback uses AppConstants.vkAuthUrl() rather
                // than a SelreTra URL.
                if (CommonUtils.isPackageInstalled("com.vkontakte.android", this)) {
                    Intent vkLoginIntent = intentFactory.createVKLoginIntent();
                    startActivityForResult(vkLoginIntent, ExternalLoginIntentHandler.VK_LOGIN_REQUEST);
                } else {
                    showConnectionDialog(AppConstants.vkAuthUrl());
                }
                break;

            case R.id.connect_tumblr:
                showConnectionDialog(selreTra.getAuthProviderUrl(SocialProvider.TUMBLR.getId()));
                break;
        }
    }

    private void showConnectionDialog(String connectUrl) {
        ConnectionAuthenticateDialog connectionAuthenticateDialog = ConnectionAuthenticateDialog.newInstance(connectUrl, "/auth/complete");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(connectionAuthenticateDialog, "auth_fragment");
        // commitAllowingStateLoss lets the dialog be added even after state was saved, as when
        // onFailure runs from an activity result.
        ft.commitAllowingStateLoss();
    }

    private void showSignInDialog() {
        LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance();
        loginDialogFragment.show(getSupportFragmentManager(), "signin_fragment");
    }

    @Override
    public void onVKAuthSuccess(String code) {
        // A VK code from the web dialog goes through the same request as a native VK login token.
        performCreateTokenRequest(new CreateTokenByConnectionRequest(new ConnectionData(SocialProvider.VK.getId(), code, null)));
    }

    @Override
    public void onAuthSuccess(String connectId) {
        // Other providers report a connect id, which is exchanged for a token with
        // AuthenticateProviderRequest.
        performCreateTokenRequest(new AuthenticateProviderRequest(connectId));
    }

    /**
     * Both request kinds yield an OAuthTokenRefreshable, so one listener serves every social
     * route; the progress dialog closes first on either outcome.
     */
    public void performCreateTokenRequest(Request<OAuthTokenRefreshable> request) {
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this, false);
        progressDialog.show();


        requestExecutor.execute(request, new BaseRequestListener<OAuthTokenRefreshable>() {
            @Override
            public void success(OAuthTokenRefreshable token) {
                progressDialog.dismiss();
                // This path passes the social registration type and a registration result the
                // email one. The value only reaches the registration wizard intent.
                handleAuthToken(token, WizardActivity.REGISTRATION_TYPE_SOCIAL);
            }

            @Override
            public void error(Exception e) {
                progressDialog.dismiss();
                // NoNetworkException shows no dialog. A SelreTraException passes its error code to
                // errorDialog, and any other error passes null, which shows the generic message.
                if (!(e instanceof NoNetworkException)) {
                    if (e instanceof SelreTraException) {
                        errorDialog(((SelreTraException) e).getErrorCode());
                    } else {
                        errorDialog(null);
                    }
                }
            }
        });
    }

    private void handleAuthToken(OAuthTokenRefreshable token, int registrationType) {
        // isNewUser chooses the next screen: a new user goes to the registration wizard with the
        // type and username, and anyone else goes home.
        finishLogin(token, null, token.isNewUser() ? intentFactory.createRegistrationWizardIntent(registrationType, token.getUsername()) : intentFactory.createHomeIntent());
    }

    @Override
    public void onAuthError(String error) {
          // Errors from the auth dialog go through the same message choice as backend errors.
          errorDialog(error);
    }

    private void errorDialog(String error) {
        String message;
        // Example: "multiple_users", or any string containing it, selects the several-users
        // message; null, or "invalid", yields the generic authentication error.
        if (error == null || !error.contains("multiple_users")) {
            message = getString(R.string.message_authenticate_error);
        } else {
            message = getString(R.string.message_this_accoun_has_some_users);
        }
        new AlertDialog.Builder(AuthenticateActivity.this)
                .setTitle(R.string.title_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the handler first, so the Facebook and VK request codes reach its
        // callbacks; the switch below then handles this activity's own codes.
        externalLoginIntentHandler.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK counts, so a cancelled registration leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REGISTARTION_REQUEST:
                    if (data.hasExtra(EXTRA_REGISTRATION_RESPONSE)) {
                        OAuthTokenRefreshable token = (OAuthTokenRefreshable) data.getSerializableExtra(EXTRA_REGISTRATION_RESPONSE);

                        // A registration result goes straight to handleAuthToken with the email
                        // type, skipping any backend token request.
                        handleAuthToken(token, WizardActivity.REGISTRATION_TYPE_EMAIL);
                    }
                    break;

                case SIGN_IN_BY_USERNAME_REQUEST:
                    break;
            }
        }
    }

}
