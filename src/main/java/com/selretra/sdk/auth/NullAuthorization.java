/*
 * Authorization that never sends a header; getInstance returns a fresh instance each call.
 */
package com.selretra.sdk.auth;

public class NullAuthorization implements Authorization {
    @Override
    public String getAuthorizationHeader() {
        return null;
    }

    public static NullAuthorization getInstance() {
        return new NullAuthorization();
    }
}
