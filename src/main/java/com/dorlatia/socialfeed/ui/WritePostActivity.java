/*
 * Builds a post from the compose screen of the publish section and sends it out. The send button
 * is enabled only when there is text or a selected photo. When Instagram is chosen without a
 * photo, send asks for one; otherwise it wraps the text, optional JPEG bytes and selected
 * connection keys in a PostUpdate. That update goes out as a SendPostRequest through the inherited
 * request executor, and a notification service is started with the request's cache key to report
 * the result. Instagram gets its own activity with the photo path.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.request.SendPostRequest;
import com.dorlatia.socialfeed.backend.service.PublishResultNotificationService;
import com.dorlatia.socialfeed.backend.service.SelreTraService;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.octo.android.robospice.notification.SpiceNotificationService;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.PostUpdate;

import java.io.ByteArrayOutputStream;

public class WritePostActivity extends PublishPostActivity implements View.OnClickListener {

    @Override
    AppSection getAppSection() {
        return AppSection.PUBLISH;
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);
        // The screen starts disabled because it opens with no text and no photo;
        // onTextLengthChange enables the button later.
        setActiveSendButton(false);
    }

    @Override
    protected void onTextLengthChange(final int count) {
        super.onTextLengthChange(count);
        // A photo alone is enough to send: with count 0 and a photo selected the button stays
        // active, with count 0 and no photo it is disabled.
        setActiveSendButton(this.getSelectedPostPhoto() != null || count > 0);
    }

    @Override
    protected void send(String text, PostPhoto postPhoto, Post sharePost) {
        // Instagram needs an image, so this branch only shows the dialog; nothing is sent and the
        // screen stays open.
        if (isInstagramSelected() &&  postPhoto == null) {
            showNeedPhotoDialog();
        } else {
            PostUpdate postUpdate;
            if (postPhoto != null) {
                Bitmap bitmap = postPhoto.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 90 in memory, and only these bytes go
                // into the PostUpdate.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                byte[] byteArray = stream.toByteArray();
                postUpdate = new PostUpdate(text, byteArray, getSelectedConnectionKeys());
            } else {
                postUpdate = new PostUpdate(text, getSelectedConnectionKeys());
            }
            // With no selected connection other than Instagram no request is queued, but the screen still shows the
            // sending toast and closes.
            if (getSelectedConnectionKeys().length > 0) {
                SendPostRequest sendPostRequest = new SendPostRequest(postUpdate);
                // ALWAYS_EXPIRED makes the executor ignore any cached result, so the post is
                // always sent over the network.
                getRequestExecutor().execute(sendPostRequest, DurationInMillis.ALWAYS_EXPIRED, new BaseRequestListener());

                //  start async task with notification
                Intent intent = SpiceNotificationService.createIntent(this,
                        PublishResultNotificationService.class,
                        SelreTraService.class,
                        70,
                        Void.class,
                        (String) sendPostRequest.generateCacheKey(),
                        false);
                // The intent carries the cache key of this same sendPostRequest, which ties the
                // notification service to the request queued just above.
                startService(intent);
            }
            // Instagram is published through its own activity using the photo's file path, in
            // addition to any request queued for the other connections.
            if (isInstagramSelected() && postPhoto != null) {
                //  start instagram activity
                startInstagramActivity(text, postPhoto.getPath());
            }
            ToastUtil.longToast(getString(R.string.message_sending_post));
            // The screen closes right after queueing, so the user learns the result only through
            // the notification.
            finish();
        }
    }
}
