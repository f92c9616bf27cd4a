/*
 * Turns the activity result of the Facebook or VK sign-in into one call on a single callback. The
 * request code picks the provider, then the result code and the token extra pick success, cancel
 * or failure. A screen registers its callback, forwards its own onActivityResult here, and
 * unregisters; results that arrive while no callback is registered are dropped.
 */
package com.dorlatia.socialfeed.intent;

import android.app.Activity;
import android.content.Intent;

import com.dorlatia.socialfeed.SocialProvider;

/**
 * Reads the results of the Facebook and VK apps' sign-in (IntentFactory.createFacebookLoginIntent,
 * createVKLoginIntent, started for FACEBOOK_LOGIN_REQUEST and VK_LOGIN_REQUEST) and tells the
 * registered callback.
 */
public class ExternalLoginIntentHandler {

    /**
     * These must not equal any other request code the same screen uses, or that code's results
     * would be read as a sign-in.
     */
    public static final int FACEBOOK_LOGIN_REQUEST = 61993;
    public static final int VK_LOGIN_REQUEST = 61992;

    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_SECRET = "secret";

    /**
     * Holds one callback only: registering another replaces it.
     */
    private LoginActivityCallback callback;

    public interface LoginActivityCallback {
        void onSuccess(SocialProvider socialProvider, String accessToken, String secretToken);

        void onCancel(SocialProvider socialProvider);

        void onFailure(SocialProvider socialProvider);
    }

    public void registerLoginActivityCallback(LoginActivityCallback callback) {
        this.callback = callback;
    }

    public void unregisterLoginActivityCallback() {
        this.callback = null;
    }

    /**
     * Other request codes are not this handler's and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialProvider provider;
        if (requestCode == FACEBOOK_LOGIN_REQUEST) {
            provider = SocialProvider.FACEBOOK;
        } else if (requestCode == VK_LOGIN_REQUEST) {
            provider = SocialProvider.VK;
        } else {
            return;
        }
        if (callback == null) {
            return;
        }
        // A missing result intent counts as no token.
        String accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        // Example: RESULT_OK without the access_token extra is not a success; it fails the cancel
        // test as well and is reported through onFailure.
        if (resultCode == Activity.RESULT_OK && accessToken != null) {
            // The secret is passed on as found and may be null.
            callback.onSuccess(provider, accessToken, data.getStringExtra(EXTRA_SECRET));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel(provider);
        } else {
            callback.onFailure(provider);
        }
    }
}
