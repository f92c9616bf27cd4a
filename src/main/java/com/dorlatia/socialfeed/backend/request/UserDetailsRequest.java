/*
 * Loads the current user's details via SelreTra.me.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.User;

/**
 * Current user details
 */

public class UserDetailsRequest implements CacheableRequest<User> {


    @Override
    public User process(SelreTra selreTra) throws SelreTraException {
        return selreTra.me();
    }

    @Override
    public Class<User> getClazz() {
        return User.class;
    }

    @Override
    public  String generateCacheKey() {
        // The request has no parameters, so every instance maps to the same single cache entry,
        // UserDetailsRequest.
        return "UserDetailsRequest";
    }
}
