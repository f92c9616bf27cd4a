/*
 * Removes one of the current user's linked provider connections, identified by its provider id and
 * provider user id, and returns no value.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Connection;

public class RemoveConnectionRequest implements Request<Void>{

    private Connection connection;

    public RemoveConnectionRequest(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        selreTra.removeConnection(connection.getProviderId(), connection.getProviderUserId());
        // A Void result can only be null.
        return null;
    }

    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
