/*
 * Exercises the SDK's feed and posting calls against the local server that StubTestBase starts,
 * with a new Twitter user signed in for each test. Posts are published in order, so the last text
 * is the newest. The tests check paging of the home feed by id and by connection, a photo round
 * trip, the user feed, and the popular list paged by rank. They also check how a connection whose
 * network token the server refuses comes back to the caller.
 */
package com.selretra.sdk;

import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.PostUpdate;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FeedsAndPostsTest extends StubTestBase {

    @Test
    public void homeFeedPagesNewestFirst() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "one", "two", "three");
        ConnectionKey key = firstKey(selreTra);

        Feed page = selreTra.getHomeFeed(new Paging());
        assertEquals("three", page.get(0).getText());
        assertEquals("two", page.get(1).getText());
        // maxId is exclusive: passing the id of "two" leaves only "one", so the older page holds a
        // single post.
        Feed older = selreTra.getHomeFeed(new Paging().maxId(page.get(1).getId()));
        assertEquals(1, older.size());
        assertEquals("one", older.get(0).getText());
        // Filtering by the provider and network account of the only connection still returns all
        // three posts.
        assertEquals(3, selreTra.getHomeFeed(new Paging().providerCode(key.getProviderId())
                .providerUserId(key.getProviderUserId())).size());
    }

    @Test
    public void publishWithPhoto() throws Exception {
        SelreTra selreTra = newTwitterUser();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 3 by 2 JPEG encoded once; the same bytes are sent and then compared with what the
        // photo URL serves, so the server must keep them unchanged.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        selreTra.sendPost(new PostUpdate("with photo", jpeg.toByteArray(), firstKey(selreTra)));

        Photo photo = selreTra.getHomeFeed().get(0).getEntities().getPhotos().get(0);
        assertArrayEquals(jpeg.toByteArray(), new URL(photo.getUrl()).openStream().readAllBytes());
    }

    @Test
    public void userFeedHoldsOwnPosts() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "mine");
        ConnectionKey key = firstKey(selreTra);

        assertEquals("mine", selreTra.getUserFeed().get(0).getText());
        assertEquals(1, selreTra.getUserFeed(new Paging().providerCode(key.getProviderId())).size());
        // A second new user sees none of these posts, so the user feed holds only the caller's
        // own.
        assertTrue(newTwitterUser().getUserFeed().isEmpty());
    }

    @Test
    public void popularPagesByRank() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "first popular", "second popular");

        Feed english = selreTra.getPopular(Lang.ENGLISH);
        assertEquals("second popular", english.get(0).getText());
        // The top entry's rank works as a cursor: asking from it returns the next entry first,
        // here the earlier post.
        assertEquals("first popular", selreTra.getPopular(english.get(0).getRank(), Lang.ENGLISH).get(0).getText());
    }

    @Test
    public void refusedNetworkTokenIsProviderNotAuthorized() throws Exception {
        SelreTra selreTra = newTwitterUser();
        ConnectionKey key = firstKey(selreTra);
        server.expireNetworkToken(key.getProviderId(), key.getProviderUserId());
        try {
            // With the network token refused, reading the feed must throw
            // ProviderNotAuthorizedException naming the same connection; fail throws an
            // AssertionError, which this catch does not take.
            selreTra.getHomeFeed();
            fail("the refused connection was read");
        } catch (ProviderNotAuthorizedException expected) {
            assertEquals(key.getProviderId(), expected.getProviderId());
            assertEquals(key.getProviderUserId(), expected.getProviderUserId());
        }

        // Once the only connection is disabled, the feed reads as empty instead of throwing.
        selreTra.disableConnection(key.getProviderId(), key.getProviderUserId());
        assertTrue(selreTra.getHomeFeed().isEmpty());
    }
}
