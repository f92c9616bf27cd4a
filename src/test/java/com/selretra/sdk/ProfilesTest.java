/*
 * Checks that a new Twitter user can read the profile of another user's post author, looked up by
 * the author's external id and the post's connection key, and gets back the Facebook login and
 * provider.
 */
package com.selretra.sdk;

import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfilesTest extends StubTestBase {

    @Test
    public void profileOfPostAuthor() throws Exception {
        String login = unique("fb");
        SelreTra author = signIn(new Account(), "facebook", login);
        publish(author, "hello");
        Post post = author.getHomeFeed().get(0);

        Author profile = newTwitterUser().getProfile(post.getAuthor().getExternalId(),
                new ConnectionKey(post.getProviderId(), post.getProviderUserId()));

        assertEquals(login, profile.getUsername());
        assertEquals("facebook", profile.getProviderId());
    }
}
