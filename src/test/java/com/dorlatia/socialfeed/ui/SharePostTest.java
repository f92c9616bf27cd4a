/*
 * Covers reposting from the share screen. A post with a photo is published, and SharePostActivity
 * is opened either from the feed's repost action or from a repost intent. The test then checks
 * what the screen shows, the toast, the notification and the resulting repost. With an Instagram
 * connection and the Instagram package installed, the photo is also saved through
 * MediaStoreProvider and handed to that app in a share intent.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharePostTest extends PostTestCase {

    @Test
    public void repostsAPostWithAMessage() throws Exception {
        Client client = userWithTwitter();
        Post post = post(client, "Worth reading", jpeg());

        openFeed(client).findViewById(R.id.post_action_repost).performClick();
        final SharePostActivity share = startedActivity(main, SharePostActivity.class);
        assertEquals(post.getAuthor().getFullName(), text(share.getWindow().getDecorView(), R.id.repost_post_author));
        assertEquals("Worth reading", text(share.getWindow().getDecorView(), R.id.repost_text));
        // The post's photo, from the stand-in.
        waitUntil(() -> ((ImageView) share.findViewById(R.id.repost_photo)).getDrawable() instanceof BitmapDrawable);
        // One child per connection of the user; only Twitter here.
        waitUntil(() -> ((ViewGroup) share.findViewById(R.id.select_connections)).getChildCount() == 1);

        ((EditText) share.findViewById(R.id.post_message)).setText("Read this");
        // 80 is the notification id under which the share request is followed.
        sendFollowed(share, share.findViewById(R.id.send), 80);
        assertEquals(share.getString(R.string.message_repost_in_progress), ShadowToast.getTextOfLatestToast());
        // The screen closes right after send, before the success notification arrives.
        assertTrue(share.isFinishing());
        waitUntil(() -> share.getString(R.string.notification_share_success).equals(notificationText(80)));
        Post repost = client.selreTra.getHomeFeed().get(0);
        assertEquals("Read this", repost.getText());
        // The newest home feed post is the repost: it carries the message and points at the
        // original post.
        assertEquals(post.getId(), repost.getRepostedPost().getId());
    }

    @Test
    public void withInstagramThePhotoGoesThroughTheGalleryToItsApp() throws Exception {
        // Registers MediaStoreProvider for the media store authority, so images the app saves
        // become temp files the test can inspect.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package makes the Instagram app look installed.
        shadowOf(app.getPackageManager()).installPackage(instagram);
        Client client = userWithTwitter();
        Post post = post(client, "See https://example.com/b", jpeg());
        // The connection is created after the post, so post() still publishes through Twitter, the
        // first connection.
        client.selreTra.connectionCreate(new ConnectionData("instagram", unique("ig"), "s"));
        storeAccount(client);
        final SharePostActivity share = Robolectric.buildActivity(SharePostActivity.class,
                new IntentFactoryImpl(app).createRepostIntent(post)).setup().get();
        waitUntil(() -> ((ViewGroup) share.findViewById(R.id.select_connections)).getChildCount() == 2);

        ((EditText) share.findViewById(R.id.post_message)).setText("Nice");
        // A plain click: no notification is awaited here, only the finish and the started
        // activity.
        share.findViewById(R.id.send).performClick();
        waitUntil(share::isFinishing);

        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", intent.getPackage());
        // The text joins the attribution, the link from the post text and the message.
        assertEquals("Reposted from https://example.com/b by selretra app Nice", intent.getStringExtra(Intent.EXTRA_TEXT));
        File saved = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The stream must point at the newest file the provider recorded, and that file must hold
        // bytes.
        assertEquals(MediaStoreProvider.files.get(MediaStoreProvider.files.size() - 1), saved);
        assertTrue(saved.length() > 0);
        // The repost to Twitter went too.
        waitUntil(() -> client.selreTra.getHomeFeed().get(0).getRepostedPost() != null);
    }
}
