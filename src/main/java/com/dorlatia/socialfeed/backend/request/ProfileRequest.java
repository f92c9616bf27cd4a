/*
 * Fetches one author's full profile through SelreTra.getProfile, as seen through the given
 * connection key. The cache key is the toString text, built from the author id and the key's
 * provider id and provider user id, so each author and connection pair gets its own entry.
 */
package com.dorlatia.socialfeed.backend.request;

import com.dorlatia.socialfeed.backend.CacheableRequest;
import com.selretra.sdk.SelreTra;
import com.selretra.sdk.SelreTraException;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;

/**
 * Full User Profile
 */
public class ProfileRequest implements CacheableRequest<Author> {

    private String authorId;
    private ConnectionKey connectionKey;

    public ProfileRequest(String authorId, ConnectionKey connectionKey) {
        this.authorId = authorId;
        this.connectionKey = connectionKey;
    }

    @Override
    public Object generateCacheKey() {
        return toString();
    }



    @Override
    public Author process(SelreTra selreTra) throws SelreTraException {
        return selreTra.getProfile(authorId, connectionKey);
    }


    @Override
    public Class<Author> getClazz() {
        return Author.class;
    }

    @Override
    public String toString() {
        // connectionKey is dereferenced here, so a null key makes both toString and
        // generateCacheKey throw NullPointerException.
        StringBuilder sb = new StringBuilder("ProfileRequest{");
        sb.append("authorId='").append(authorId).append('\'');
        sb.append(", providerId=").append(connectionKey.getProviderId());
        sb.append(", providerUserId=").append(connectionKey.getProviderUserId());
        sb.append('}');
        return sb.toString();
    }

}
