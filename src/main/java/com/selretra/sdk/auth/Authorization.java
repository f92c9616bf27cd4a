package com.selretra.sdk.auth;

import com.selretra.sdk.SelreTraException;

public interface Authorization {

    /**
     * Returns the value of the Authorization header.
     *
     * @return header value, or null if no header is needed
     */

    String getAuthorizationHeader() throws SelreTraException;
}
