package com.dorlatia.socialfeed.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.dorlatia.socialfeed.AppTestCase;
import com.octo.android.robospice.notification.SpiceNotificationService;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionData;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The home feed of a signed-in user; the system's part in the notifications of a sent request and the media store. */
abstract class PostTestCase extends AppTestCase {
    protected MainActivity main;
    private ListView feed;

    /** A new user with one Twitter connection. */
    protected static Client userWithTwitter() throws Exception {
        Client client = newUser("secret1");
        client.selreTra.connectionCreate(new ConnectionData("twitter", unique("tw"), "s"));
        return client;
    }

    /** Publishes a post (with a photo unless null) through the user's first connection. */
    protected static Post post(Client client, String text, byte[] photo) throws Exception {
        Connection connection = client.selreTra.getConnections().get(0);
        ConnectionKey key = new ConnectionKey(connection.getProviderId(), connection.getProviderUserId());
        client.selreTra.sendPost(photo == null ? new PostUpdate(text, key) : new PostUpdate(text, photo, key));
        return client.selreTra.getHomeFeed().get(0);
    }

    /** Signs the user in on this device, opens the launcher and returns the home feed's row of the newest post. */
    protected View openFeed(Client client) throws Exception {
        storeAccount(client);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            feed = (ListView) main.findViewById(android.R.id.list);
            return feed != null && feed.getAdapter() != null && feed.getCount() > feed.getHeaderViewsCount();
        });
        return feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed);
    }

    /**
     * Sends while the stand-in is held, and plays the system for the notification service the
     * activity started: the service follows the request, showing its progress, before the
     * stand-in answers.
     */
    @SuppressWarnings("unchecked")
    protected void sendFollowed(Activity activity, View send, final int id) throws Exception {
        synchronized (stub) {
            send.performClick();
            Intent intent;
            Class<?> service;
            do { // skips the starts of SelreTraService by RoboSpice
                intent = shadowOf(activity).getNextStartedService();
                service = Class.forName(intent.getComponent().getClassName());
            } while (!SpiceNotificationService.class.isAssignableFrom(service));
            Robolectric.buildService((Class<? extends Service>) service, intent).create().startCommand(0, 1);
            waitUntil(() -> notificationText(id) != null);
        }
    }

    protected String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    protected static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Plays the system's media store (the gallery): each image is a file, named by a content uri. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<File> files = new ArrayList<File>();

        static File file(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        private static Uri add(File file) {
            files.add(file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The scan of a file the camera is to write. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        /** A new image; what is written to it goes to its file. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                final File file = File.createTempFile("media", ".jpg");
                Uri image = add(file);
                shadowOf(getContext().getContentResolver()).registerOutputStream(image, new FileOutputStream(file));
                return image;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
