/*
 * Looks up an author profile by user id, using either a provider id or a ConnectionKey.
 */
package com.selretra.sdk.api;

import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;

public interface ProfileResource {
    Author getProfile(String userId, String providerId) throws SelreTraException;
    Author getProfile(String userId, ConnectionKey connectionKey) throws SelreTraException;
}
