package com.selretra.sdk;

import com.selretra.sdk.model.CommentList;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Feed;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;
import com.selretra.sdk.model.Repost;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FeedsAndPostsTest extends StubTestBase {

    @Test
    public void homeFeedPagesNewestFirst() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "one", "two", "three");
        ConnectionKey key = firstKey(selreTra);

        Feed page = selreTra.getHomeFeed(new Paging().count(2));
        assertEquals("three", page.get(0).getText());
        assertEquals("two", page.get(1).getText());
        Feed older = selreTra.getHomeFeed(new Paging().count(2).maxId(page.get(1).getId()));
        assertEquals(1, older.size());
        assertEquals("one", older.get(0).getText());
        assertEquals(3, selreTra.getHomeFeed(new Paging().providerCode(key.getProviderId())
                .providerUserId(key.getProviderUserId())).size());
    }

    @Test
    public void publishWithPhoto() throws Exception {
        SelreTra selreTra = newTwitterUser();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        selreTra.sendPost(new PostUpdate("with photo", jpeg.toByteArray(), firstKey(selreTra)));

        Photo photo = selreTra.getHomeFeed().get(0).getEntities().getPhotos().get(0);
        assertEquals(3, photo.getWidth());
        assertEquals(2, photo.getHeight());
        assertArrayEquals(jpeg.toByteArray(), new URL(photo.getUrl()).openStream().readAllBytes());
    }

    @Test
    public void userFeedHoldsOwnPosts() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "mine");
        ConnectionKey key = firstKey(selreTra);

        assertEquals("mine", selreTra.getUserFeed().get(0).getText());
        assertEquals(1, selreTra.getUserFeed(new Paging().providerCode(key.getProviderId())).size());
        assertTrue(newTwitterUser().getUserFeed().isEmpty());
    }

    @Test
    public void favoriteThenUnfavorite() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "liked");
        String id = selreTra.getHomeFeed().get(0).getId();

        Post favorited = selreTra.favorite(id);
        assertTrue(favorited.isFavorited());
        assertEquals(1, favorited.getFavoriteCount());
        assertEquals(id, selreTra.getFavoriteFeed().get(0).getId());

        Post unfavorited = selreTra.unFavorite(id);
        assertFalse(unfavorited.isFavorited());
        assertEquals(0, unfavorited.getFavoriteCount());
        assertTrue(selreTra.getFavoriteFeed(new Paging()).isEmpty());
    }

    @Test
    public void popularPagesByRankAndLanguage() throws Exception {
        SelreTra selreTra = newTwitterUser();
        publish(selreTra, "first popular", "по-русски", "second popular");

        Feed english = selreTra.getPopular(Lang.ENGLISH);
        assertEquals("second popular", english.get(0).getText());
        assertEquals("first popular", selreTra.getPopular(english.get(0).getRank(), Lang.ENGLISH).get(0).getText());
        assertEquals("по-русски", selreTra.getPopular(Lang.RUSIAN).get(0).getText());
    }

    @Test
    public void repostWithMessage() throws Exception {
        SelreTra author = newTwitterUser();
        publish(author, "original");
        String id = author.getHomeFeed().get(0).getId();
        SelreTra reposter = newTwitterUser();

        reposter.repost(id, new Repost("look", firstKey(reposter)));

        Post repost = reposter.getHomeFeed().get(0);
        assertEquals("look", repost.getText());
        assertEquals(id, repost.getRepostedPost().getId());
        assertEquals(1, author.getHomeFeed().get(0).getRepostCount());
    }

    @Test
    public void commentsAddedAndListed() throws Exception {
        SelreTra author = newTwitterUser();
        publish(author, "discuss");
        String id = author.getHomeFeed().get(0).getId();

        newTwitterUser().addComment(id, "nice");

        CommentList comments = author.getComments(id);
        assertEquals("nice", comments.get(0).getMessage());
        assertEquals("twitter", comments.get(0).getAuthor().getProviderId());
        assertEquals(1, author.getHomeFeed().get(0).getCommentCount());
    }

    @Test
    public void authorFeedPages() throws Exception {
        SelreTra author = newTwitterUser();
        publish(author, "a1", "a2");
        String authorId = author.getHomeFeed().get(0).getAuthor().getExternalId();
        SelreTra reader = newTwitterUser();
        String readerId = firstKey(reader).getProviderUserId();

        Feed feed = reader.getUserFeed(authorId, "twitter", readerId);
        assertEquals(2, feed.size());
        Feed older = reader.getUserFeed(authorId, "twitter", readerId, feed.get(0).getId());
        assertEquals("a1", older.get(0).getText());
    }

    @Test
    public void refusedNetworkTokenIsProviderNotAuthorized() throws Exception {
        SelreTra selreTra = newTwitterUser();
        ConnectionKey key = firstKey(selreTra);
        server.expireNetworkToken(key.getProviderId(), key.getProviderUserId());
        try {
            selreTra.getHomeFeed();
            fail("the refused connection was read");
        } catch (ProviderNotAuthorizedException expected) {
            assertEquals(key.getProviderId(), expected.getProviderId());
            assertEquals(key.getProviderUserId(), expected.getProviderUserId());
        }

        selreTra.disableConnection(key.getProviderId(), key.getProviderUserId());
        assertTrue(selreTra.getHomeFeed().isEmpty());
    }
}
