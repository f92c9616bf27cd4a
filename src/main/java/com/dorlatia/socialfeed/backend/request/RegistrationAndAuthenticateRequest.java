/*
 * Creates a user account from an email and password, then logs straight in by requesting an access
 * token for the new account. It implements the plain Request type rather than CacheableRequest.
 */
package com.dorlatia.socialfeed.backend.request;

import android.util.Log;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.model.User;

/**
 * Registration of New User, and then automatically login with the given credentials
 */
public class RegistrationAndAuthenticateRequest implements Request<OAuthTokenRefreshable>{

    static final String LOG_TAG = "registration";

    private String email;
    private String password;

    public RegistrationAndAuthenticateRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public Class<OAuthTokenRefreshable> getClazz() {
        return OAuthTokenRefreshable.class;
    }

    @Override
    public OAuthTokenRefreshable process(SelreTra selreTra) throws SelreTraException {
        User user = selreTra.createUser(email,password);
        Log.d(LOG_TAG,"new user "+user.getUsername()+" created");
        // The token is requested with the username the server returned for the new user, not the
        // email, paired with the same password the account was made with.
        OAuthTokenRefreshable authTokenRefreshable = selreTra.getAccessToken(user.getUsername(),password);
        // setNewUser(true) flags this token as belonging to an account created in this same call.
        authTokenRefreshable.setNewUser(true);
        return authTokenRefreshable;
    }
}
