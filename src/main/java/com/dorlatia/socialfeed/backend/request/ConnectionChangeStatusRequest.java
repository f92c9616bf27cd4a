/*
 * Switches one provider connection on or off and returns nothing. The connection is named by its
 * provider id and provider user id.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;

public class ConnectionChangeStatusRequest implements Request<Void> {

    private final String providerId;
    private final String providerUserId;
    private boolean enable;

    public ConnectionChangeStatusRequest(String providerId, String providerUserId, boolean enable) {
        this.enable = enable;
        this.providerId = providerId;
        this.providerUserId = providerUserId;
    }

    /**
     * Copies both ids when constructed, so later changes to the Connection object are not seen.
     * connection must be non-null.
     */
    public ConnectionChangeStatusRequest(Connection connection, boolean enable) {
        this.enable = enable;
        this.providerId = connection.getProviderId();
        this.providerUserId = connection.getProviderUserId();
    }

    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        // true calls enableConnection and false calls disableConnection. The connection's current
        // state is not checked first.
        if (enable)
            selreTra.enableConnection(providerId, providerUserId);
        else
            selreTra.disableConnection(providerId, providerUserId);
        return null;
    }
}
