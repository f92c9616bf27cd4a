/*
 * Changes the account's username through the client and returns nothing. The name is passed on as
 * given.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;

public class ChangeUsernameRequest implements Request<Void> {

    private String username;

    public ChangeUsernameRequest(String username) {
        this.username = username;
    }

    @Override
    public Void process(SelreTra selreTra) throws SelreTraException {
        selreTra.changeUsername(username);
        // The result type is Void, so null just signals completion.
        return null;
    }

    @Override
    public Class<Void> getClazz() {
        return Void.class;
    }
}
