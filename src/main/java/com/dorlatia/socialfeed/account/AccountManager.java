package com.dorlatia.socialfeed.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorlatia.socialfeed.ui.AuthenticateActivity;
import com.selretra.sdk.auth.AuthenticateListener;
import com.selretra.sdk.auth.CredentialsProvider;
import com.selretra.sdk.auth.OAuthTokenRefreshable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in user as an Android account of type "ru.selretra": the password (when the
 * user signed in with one), the access token and the refresh token. The SDK stores every new token
 * here through AuthenticateListener and reads the credentials back through getCredentialsProvider().
 * Listeners hear of sign-in and sign-out on the main thread.
 */
public class AccountManager implements AuthenticateListener {

    public static final String ACCOUNT_TYPE = "ru.selretra";
    static final String AUTH_TOKEN_TYPE = "ru.selretra.access";
    static final String KEY_REFRESH_TOKEN = "refresh_token";

    public interface AuthenticatorListener {
        void onAuthenticated(Account account);

        void onUnAuthenticated();
    }

    private final android.accounts.AccountManager accounts;
    private final List<AuthenticatorListener> listeners = new CopyOnWriteArrayList<AuthenticatorListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final CredentialsProvider credentialsProvider = new CredentialsProvider() {
        @Override
        public String getUsername() {
            Account account = getAccount();
            return account == null ? null : account.name;
        }

        @Override
        public String getPassword() {
            Account account = getAccount();
            return account == null ? null : accounts.getPassword(account);
        }

        @Override
        public String getRefreshToken() {
            Account account = getAccount();
            return account == null ? null : accounts.getUserData(account, KEY_REFRESH_TOKEN);
        }

        @Override
        public String getToken() {
            Account account = getAccount();
            return account == null ? null : accounts.peekAuthToken(account, AUTH_TOKEN_TYPE);
        }
    };

    public AccountManager(Context context) {
        this.accounts = android.accounts.AccountManager.get(context.getApplicationContext());
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    private Account getAccount() {
        Account[] found = accounts.getAccountsByType(ACCOUNT_TYPE);
        return found.length > 0 ? found[0] : null;
    }

    public boolean isAuthenticated() {
        return getAccount() != null;
    }

    /**
     * Opens the sign-in screen; the account appears when the SDK reports the new token.
     */
    public void authenticate(Activity activity) {
        activity.startActivity(new Intent(activity, AuthenticateActivity.class));
    }

    public void registerAuthenticatorListener(AuthenticatorListener listener) {
        listeners.add(listener);
    }

    public void unRegisterAuthenticatorListener(AuthenticatorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Signs out: the account goes, then the listeners hear of it.
     */
    public void removeAccount() {
        Account account = getAccount();
        if (account == null) {
            return;
        }
        accounts.removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                for (AuthenticatorListener listener : listeners) {
                    listener.onUnAuthenticated();
                }
            }
        }, mainHandler);
    }

    /**
     * Runs on the request's thread, before the request's result reaches the screen, so the
     * account is there when the screen goes on. A null password (refresh, social sign-in) keeps
     * the stored one.
     */
    @Override
    public synchronized void onUpdatedAccessToken(OAuthTokenRefreshable token, String password) {
        Account account = getAccount();
        if (account != null && !account.name.equals(token.getUsername())) {
            accounts.removeAccount(account, null, null);
            account = null;
        }
        if (account == null) {
            account = new Account(token.getUsername(), ACCOUNT_TYPE);
            accounts.addAccountExplicitly(account, password, null);
        } else if (password != null) {
            accounts.setPassword(account, password);
        }
        accounts.setAuthToken(account, AUTH_TOKEN_TYPE, token.getAccessToken());
        accounts.setUserData(account, KEY_REFRESH_TOKEN, token.getRefreshToken());

        final Account authenticated = account;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AuthenticatorListener listener : listeners) {
                    listener.onAuthenticated(authenticated);
                }
            }
        });
    }

    /**
     * The stored credentials no longer sign in (a bad password typed on the sign-in screen, with
     * no account stored, changes nothing): the user is signed out.
     */
    @Override
    public void onWrongCredentials() {
        removeAccount();
    }
}
