/*
 * Exchanges a verification code for a refreshable OAuth token through the client. The request is
 * not cacheable, so each run calls the client again.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;

public class AuthenticateProviderRequest implements Request<OAuthTokenRefreshable> {

    private String verificationCode;

    public AuthenticateProviderRequest(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public OAuthTokenRefreshable process(SelreTra selreTra) throws SelreTraException {
        return selreTra.getAccessToken(verificationCode);
    }

    @Override
    public Class<OAuthTokenRefreshable> getClazz() {
        // Tells RoboSpice what type of result process returns.
        return OAuthTokenRefreshable.class;
    }
}
