/*
 * Exercises the post details screen and the actions on a post row. Each test publishes posts
 * through the SDK client. It then opens them either from the feed row that openFeed returns or by
 * building PostDetailsActivity straight from an intent, and checks the comment list, the comment
 * box, notifications and the activities started. The post row sits at position 0 and comments
 * follow it, so the counts and positions below include that row. Sending goes through
 * sendFollowed, which waits until the notification with PostDetailsActivity.NOTIFICATION_ID has
 * text before its wording is checked.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.google.gson.Gson;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsTest extends PostTestCase {

    @Test
    public void tappingAPostShowsItsCommentsAndSendsOne() throws Exception {
        Client client = userWithTwitter();
        // The comment is added before the feed opens, so the details list should hold the post
        // plus this one comment.
        client.selreTra.addComment(post(client, "Hello there", null).getId(), "First!");

        openFeed(client).findViewById(R.id.post_view).performClick();
        final PostDetailsActivity details = startedActivity(main, PostDetailsActivity.class);
        final ListView list = (ListView) details.findViewById(android.R.id.list);
        // Two rows: the post at position 0 and "First!" at position 1.
        waitUntil(() -> list.getCount() == 2);

        assertEquals("Hello there", text(list.getAdapter().getView(0, null, list), R.id.post_text));
        View comment = list.getAdapter().getView(1, null, list);
        assertEquals("First!", text(comment, R.id.comment_text));

        View send = details.findViewById(R.id.comment_send);
        EditText input = (EditText) details.findViewById(R.id.comment_input);
        // Send stays off while the input is empty and also while it holds only spaces; it turns on
        // once the text has a non-blank character.
        assertFalse(send.isEnabled());
        input.setText("  ");
        assertFalse(send.isEnabled());
        input.setText("Nice one");
        assertTrue(send.isEnabled());

        // sendFollowed only waits for some notification text, so the success wording is checked
        // separately below.
        sendFollowed(details, send, PostDetailsActivity.NOTIFICATION_ID);
        waitUntil(() -> details.getString(R.string.notification_comment_success).equals(
                notificationText(PostDetailsActivity.NOTIFICATION_ID)));
        // The new comment is appended after "First!", giving three rows with it at position 2.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Nice one", text(list.getAdapter().getView(2, null, list), R.id.comment_text));
        // The post row's counter goes from 1 to 2 after the send.
        assertEquals("2", text(list.getAdapter().getView(0, null, list), R.id.post_comment_count));
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void reusedRowsOfAuthorsWithoutAvatarShowTheDefaultPicture() throws Exception {
        Client client = userWithTwitter();
        client.selreTra.addComment(post(client, "Hello there", null).getId(), "First!");
        View row = openFeed(client);
        ListView feed = (ListView) main.findViewById(android.R.id.list);
        row.findViewById(R.id.post_view).performClick();
        final ListView comments = (ListView) startedActivity(main, PostDetailsActivity.class).findViewById(android.R.id.list);
        waitUntil(() -> comments.getCount() == 2);
        View comment = comments.getAdapter().getView(1, null, comments);

        // Both rows showed another author's face before they are reused.
        ImageView postAvatar = (ImageView) row.findViewById(R.id.post_author_avatar);
        ImageView commentAvatar = (ImageView) comment.findViewById(R.id.comment_author_avatar);
        // The red drawables stand for another author's picture left in a recycled row; passing
        // each row back as convertView makes the adapters rebind it.
        postAvatar.setImageDrawable(new ColorDrawable(Color.RED));
        commentAvatar.setImageDrawable(new ColorDrawable(Color.RED));
        // Position getHeaderViewsCount() is the first post row, the same position openFeed took
        // the row from.
        feed.getAdapter().getView(feed.getHeaderViewsCount(), row, feed);
        comments.getAdapter().getView(1, comment, comments);

        // Rebinding must put the profile resource back rather than keep the red drawable.
        assertEquals(R.drawable.profile, shadowOf(postAvatar.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.profile, shadowOf(commentAvatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCommentActionOpensTheDetailsReadyToType() throws Exception {
        Client client = userWithTwitter();
        post(client, "Hello", null);

        openFeed(client).findViewById(R.id.post_action_comment).performClick();
        PostDetailsActivity details = startedActivity(main, PostDetailsActivity.class);

        // Opening from the comment action gives the input focus, so the user can type at once.
        assertTrue(details.findViewById(R.id.comment_input).isFocused());
    }

    @Test
    public void aPostTheServiceDoesNotKnowTellsItsErrors() throws Exception {
        Client client = userWithTwitter();
        // The account is stored so the activity built below has a signed-in user, as openFeed does
        // in the other tests.
        storeAccount(client);
        // Id 999 was never published, so loading it fails; canComment is true, so the comment box
        // still sends.
        Post post = new Gson().fromJson("{id: '999', providerId: 'twitter', canComment: true, author: {},"
                + " entities: {photos: [], videos: [], links: []}}", Post.class);
        final PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                new IntentFactoryImpl(app).createPostDetailsIntent(post)).setup().get();

        // The failed load shows as a toast, and a comment on the same post then ends in the
        // failure notification.
        waitUntil(() -> details.getString(R.string.message_service_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) details.findViewById(R.id.comment_input)).setText("Anyone?");
        sendFollowed(details, details.findViewById(R.id.comment_send), PostDetailsActivity.NOTIFICATION_ID);
        waitUntil(() -> details.getString(R.string.notification_comment_failure).equals(
                notificationText(PostDetailsActivity.NOTIFICATION_ID)));
    }

    @Test
    public void aPhotoOpensTheViewerAndTheLinkTheBrowser() throws Exception {
        Client client = userWithTwitter();
        String url = post(client, "Look https://example.com/a", jpeg()).getEntities().getPhotos().get(0).getUrl();

        View row = openFeed(client);
        final ImageView photo = (ImageView) row.findViewById(R.id.post_single_photo);
        // With one photo the row uses the single image view and hides the pager.
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.post_photos_pager).getVisibility());
        // Fetched from the stand-in.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);

        photo.performClick();
        PhotoViewerActivity viewer = startedActivity(main, PhotoViewerActivity.class);
        // The viewer receives a list holding only the tapped photo's URL and shows one page.
        assertEquals(Arrays.asList(url), viewer.getIntent().getStringArrayListExtra(PhotoViewerActivity.EXTRA_PHOTOS));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getAdapter().getCount());

        // The link comes from the post text; tapping it starts an ACTION_VIEW intent for that
        // exact URL.
        row.findViewById(R.id.post_link).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/a", browse.getDataString());
    }

    @Test
    public void twoPhotosMakeAGalleryOpeningTheViewerAtTheTappedOne() throws Exception {
        Client client = userWithTwitter();
        Photo second = post(client, "two", jpeg()).getEntities().getPhotos().get(0);
        // The stand-in keeps one photo a post: the second comes from another post.
        Post post = post(client, "one", jpeg());
        // The activity below is built from this local Post, whose photo list now holds two
        // entries.
        post.getEntities().getPhotos().add(second);
        storeAccount(client);
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                new IntentFactoryImpl(app).createPostDetailsIntent(post)).setup().get();
        ListView list = (ListView) details.findViewById(android.R.id.list);
        // Position 0 of the details list is the post row that holds the gallery pager.
        ViewPager gallery = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.post_photos_pager);

        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(2, gallery.getAdapter().getCount());
        ((View) gallery.getAdapter().instantiateItem(gallery, 1)).performClick();
        PhotoViewerActivity viewer = startedActivity(details, PhotoViewerActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pager);
        // The viewer opens at the tapped index, not at the first photo.
        assertEquals(1, pager.getCurrentItem());
        final ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 1);
        waitUntil(() -> page.getDrawable() instanceof BitmapDrawable);
    }
}
