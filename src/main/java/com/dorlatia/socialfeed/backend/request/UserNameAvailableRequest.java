package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.Request;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;

public class UserNameAvailableRequest implements Request<Boolean> {

    private String username;

    public UserNameAvailableRequest(String username) {
        this.username = username;
    }

    @Override
    public Boolean process(SelreTra selreTra) throws SelreTraException {
        return selreTra.isUsernameAvailable(username);
    }

    @Override
    public Class<Boolean> getClazz() {
        return Boolean.class;
    }
}
