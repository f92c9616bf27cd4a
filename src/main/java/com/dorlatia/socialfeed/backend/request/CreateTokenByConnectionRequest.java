/*
 * Obtains a refreshable OAuth token from connection data instead of from a verification code.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.auth.OAuthTokenRefreshable;
import com.selretra.sdk.model.ConnectionData;

public class CreateTokenByConnectionRequest implements Request<OAuthTokenRefreshable> {

    private ConnectionData connectionData;

    public CreateTokenByConnectionRequest(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    @Override
    public OAuthTokenRefreshable process(SelreTra selreTra) throws SelreTraException {
        // Uses the ConnectionData overload of the client's getAccessToken.
        return selreTra.getAccessToken(connectionData);
    }

    @Override
    public Class<OAuthTokenRefreshable> getClazz() {
        // Tells RoboSpice what type of result process returns.
        return OAuthTokenRefreshable.class;
    }
}
