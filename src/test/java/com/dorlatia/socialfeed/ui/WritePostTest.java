/*
 * Robolectric tests drive the post-writing screen, WritePostActivity, through clicks and faked
 * activity results from the gallery, the camera and the connection chooser. They check the send
 * button, the character counter, the photo preview, toasts, dialogs and, where the post reaches
 * the server, the user's feed through client.selreTra. photoFile writes jpeg() bytes to a file and
 * returns its file uri, which answers both a gallery pick and a camera capture. openWritePost
 * stores the account before building the screen from createPublishPostIntent, so each test opens
 * it the same way the app does.
 */
package com.dorlatia.socialfeed.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.service.PublishResultNotificationService;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WritePostTest extends PostTestCase {

    /**
     * The chips container has one child per connection the post will go to; the first test waits
     * for 2 chips (twitter and tumblr) and sees 1 after tumblr is deselected.
     */
    private static ViewGroup chips(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.select_connections);
    }

    /** Plays the gallery or the camera: the photo is a JPEG file; returns its uri. */
    private static Uri photoFile(File file) throws Exception {
        // The camera tests pass a path derived from EXTRA_OUTPUT, whose directory may not exist
        // yet; for a temp file the parent already exists and mkdirs simply returns false.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg());
        out.close();
        return Uri.fromFile(file);
    }

    private static void pickFromGallery(WritePostActivity write) throws Exception {
        write.findViewById(R.id.select_photo_album).performClick();
        // The started intent is kept because receiveResult must be given the same intent so the
        // result reaches the request that asked for it.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // As a real gallery does, the picked photo is returned as the data uri of the result
        // intent.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(photoFile(File.createTempFile("gallery", ".jpg"))));
    }

    private WritePostActivity openWritePost(Client client) {
        // The account is stored before the activity is built, and setup() then runs the screen
        // through its create-to-resume lifecycle.
        storeAccount(client);
        return Robolectric.buildActivity(WritePostActivity.class,
                new IntentFactoryImpl(app).createPublishPostIntent()).setup().get();
    }

    @Test
    public void writesAPostWithAPhotoToTheChosenConnections() throws Exception {
        Client client = userWithTwitter();
        // The earlier post gives the feed one item, so after sending, the server feed holds 2
        // posts.
        post(client, "Earlier", null);
        openFeed(client);
        // Tumblr is connected after the feed opens but before the write screen, so the screen
        // loads both connections.
        client.selreTra.connectionCreate(new ConnectionData("tumblr", unique("tb"), "s"));

        main.findViewById(R.id.new_post).performClick();
        final WritePostActivity write = startedActivity(main, WritePostActivity.class);
        waitUntil(() -> chips(write).getChildCount() == 2);
        View send = write.findViewById(R.id.send);
        // With both connections selected but no text or photo, send starts disabled.
        assertFalse(send.isEnabled());

        // Tumblr is left out.
        write.findViewById(R.id.select_connections_layout).performClick();
        // Tapping the connections area opens the chooser for a result, and the test builds that
        // chooser itself from the same intent.
        Intent choose = shadowOf(write).getNextStartedActivityForResult().intent;
        SelectConnectionsActivity select = Robolectric.buildActivity(SelectConnectionsActivity.class, choose).setup().get();
        ListView list = (ListView) select.findViewById(android.R.id.list);
        // The chooser's row order is not fixed, so the test finds tumblr's row: 0 if row 0 is
        // tumblr, otherwise 1.
        int tumblr = "tumblr".equals(((Connection) list.getItemAtPosition(0)).getProviderId()) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(tumblr, null, list), tumblr, tumblr);
        // The confirm action shares its id with the write screen's connections area; it must set
        // RESULT_OK before the result is handed back.
        shadowOf(select).clickMenuItem(R.id.select_connections_layout);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The chooser's result intent is passed back to the write screen with the original request
        // intent, which leaves only twitter as a chip.
        shadowOf(write).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(1, chips(write).getChildCount());

        ((EditText) write.findViewById(R.id.post_message)).setText("Hello world");
        // The counter shows the text's length: "Hello world" has 11 characters.
        assertEquals("11", ((TextView) write.findViewById(R.id.text_size_view)).getText().toString());
        assertTrue(send.isEnabled());
        pickFromGallery(write);
        // Once a photo is picked, the preview shows and the album button is hidden, so only one
        // photo can be attached.
        assertEquals(View.VISIBLE, write.findViewById(R.id.photo_layout).getVisibility());
        assertEquals(View.GONE, write.findViewById(R.id.select_photo_album).getVisibility());

        sendFollowed(write, send, 70);
        // The sending toast and the screen finishing are checked at once; the success notification
        // comes later and is polled for below.
        assertEquals(write.getString(R.string.message_sending_post), ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        waitUntil(() -> write.getString(R.string.notification_publish_success).equals(notificationText(70)));
        // The newest post is at index 0; it went only to twitter, because tumblr was deselected,
        // and it carries the one photo.
        List<Post> posts = client.selreTra.getUserFeed();
        assertEquals(2, posts.size());
        assertEquals("Hello world", posts.get(0).getText());
        assertEquals("twitter", posts.get(0).getProviderId());
        assertEquals(1, posts.get(0).getEntities().getPhotos().size());
    }

    @Test
    public void aCameraPhotoAloneEnablesSendAndCanBeRemoved() throws Exception {
        // MediaStoreProvider is registered under the MediaStore authority so the output uri the
        // screen puts into EXTRA_OUTPUT maps to a file the test can write.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        WritePostActivity write = openWritePost(newUser("secret1"));
        View send = write.findViewById(R.id.send);

        write.findViewById(R.id.select_photo_camera).performClick();
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the file behind EXTRA_OUTPUT before the result arrives, because
        // the camera's result intent is empty and the screen must read the photo from the uri it
        // chose.
        photoFile(MediaStoreProvider.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, write.findViewById(R.id.photo_layout).getVisibility());
        // A photo with no text is enough to enable send.
        assertTrue(send.isEnabled());

        // No connection to send to.
        send.performClick();
        // The user has no connections, so send shows a toast and the screen stays open.
        assertEquals(write.getString(R.string.message_need_select_connections), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        write.findViewById(R.id.cancel_selected_photo).performClick();
        assertEquals(View.GONE, write.findViewById(R.id.photo_layout).getVisibility());
        assertEquals(View.VISIBLE, write.findViewById(R.id.select_photo_album).getVisibility());
        // Removing the photo brings back the album button, and with no text left, send is disabled
        // again.
        assertFalse(send.isEnabled());
    }

    @Test
    public void theCameraPhotoReachesAScreenRecreatedMeanwhile() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        storeAccount(newUser("secret1"));
        ActivityController<WritePostActivity> controller = Robolectric.buildActivity(WritePostActivity.class,
                new IntentFactoryImpl(app).createPublishPostIntent()).setup();
        controller.get().findViewById(R.id.select_photo_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        photoFile(MediaStoreProvider.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

        // The system re-creates the screen while the camera is open.
        WritePostActivity write = controller.recreate().get();
        // The empty result goes to the new instance, so the preview can only appear if the output
        // uri chosen before recreation survived it.
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, write.findViewById(R.id.photo_layout).getVisibility());
    }

    @Test
    public void instagramNeedsItsAppAndAPhoto() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("instagram", unique("ig"), "s"));
        final WritePostActivity write = openWritePost(client);
        waitUntil(() -> chips(write).getChildCount() == 1);
        ((EditText) write.findViewById(R.id.post_message)).setText("Sunset");

        // Send is tapped with text but without the Instagram app installed, which must end in a
        // dialog, not a post.
        write.findViewById(R.id.send).performClick();
        assertEquals(write.getString(R.string.message_instagram_need_install_app), dialogMessage());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Once the package is installed, the install dialog no longer appears; the posting-error
        // dialog is shown because there is still no photo.
        shadowOf(app.getPackageManager()).installPackage(instagram);
        write.findViewById(R.id.send).performClick();
        assertEquals(write.getString(R.string.message_instagram_posting_error), dialogMessage());
        assertFalse(write.isFinishing());

        pickFromGallery(write);
        write.findViewById(R.id.send).performClick();
        // With a photo, the post leaves as an ACTION_SEND share aimed at the Instagram package,
        // with the text and photo stream as extras.
        Intent share = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("Sunset", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(write.isFinishing());
    }

    private static String dialogMessage() {
        // The latest dialog must still be showing, so a dialog that was already dismissed fails
        // the check.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theCounterAndSendFollowTheTextsLength() throws Exception {
        WritePostActivity write = openWritePost(newUser("secret1"));
        EditText message = (EditText) write.findViewById(R.id.post_message);
        message.setText("Hello world");

        // Deleting one character leaves "ello world", so the counter drops from 11 to 10 and send
        // stays enabled.
        message.getText().delete(0, 1);
        assertEquals("10", text(write.getWindow().getDecorView(), R.id.text_size_view));
        assertTrue(write.findViewById(R.id.send).isEnabled());
    }

    @Test
    public void toInstagramAloneNoRequestIsSent() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("instagram", unique("ig"), "s"));
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        final WritePostActivity write = openWritePost(client);
        waitUntil(() -> chips(write).getChildCount() == 1);
        pickFromGallery(write);

        write.findViewById(R.id.send).performClick();
        assertTrue(write.isFinishing());
        // Each started service is checked, and none may be PublishResultNotificationService,
        // because an Instagram-only post is shared through the app without a publish request.
        for (Intent service : shadowOf(write).getAllStartedServices()) {
            assertFalse(PublishResultNotificationService.class.getName().equals(service.getComponent().getClassName()));
        }
    }
}
