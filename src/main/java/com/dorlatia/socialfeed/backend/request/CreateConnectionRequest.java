/*
 * Creates a connection from the given ConnectionData through the client and returns nothing.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.ConnectionData;

public class CreateConnectionRequest implements Request<Void> {

    private ConnectionData connectionData;

    public CreateConnectionRequest(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        // The data is passed on as given.
        selreTra.connectionCreate(connectionData);
        return null;
    }

    @Override
    public Class<Void> getClazz() {
        return null;
    }
}
