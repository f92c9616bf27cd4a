/*
 * Specializes the publish screen for re-sharing a post passed as an intent extra. The photo
 * buttons are hidden and sending is enabled from the start. On send, connections other than
 * Instagram get a repost request, and a notification service started with the request's cache key
 * reports its result. If Instagram is selected, the post's image is downloaded and saved to the
 * media store, then handed with a caption to the Instagram app. Otherwise the screen closes at
 * once.
 */
package com.dorlatia.socialfeed.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.BaseRequestListener;
import com.dorlatia.socialfeed.backend.request.RepostRequest;
import com.dorlatia.socialfeed.backend.service.ShareResultNotificationService;
import com.dorlatia.socialfeed.backend.service.SelreTraService;
import com.dorlatia.socialfeed.util.CapturePhotoUtils;
import com.dorlatia.socialfeed.util.MediaUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.octo.android.robospice.notification.SpiceNotificationService;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.Repost;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SharePostActivity extends PublishPostActivity implements View.OnClickListener {

    public static final String EXTRA_POST = "extra_post";

    @Override
    AppSection getAppSection() {
        return AppSection.SHARE;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);
        // Hides the album and camera buttons, since a share attaches no new photo.
        showFooterActions(false);
        // enable send button
        setActiveSendButton(true);

        textView(R.id.publish_form_title).setText(R.string.title_share_post);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_POST)) {
            // The deserialized post fills the preview and is later passed to send as repostPost.
            setRepostedPost((Post) intent.getSerializableExtra(EXTRA_POST));
        }
    };

    @Override
    protected void send(final String message, final PostPhoto postPhoto, final Post repostPost) {

        // Skipped when Instagram is the only selection, because Instagram connections get no key.
        if (getSelectedConnectionKeys().length > 0) {
            RepostRequest repostRequest = new RepostRequest(repostPost.getId(), new Repost(message,
                    getSelectedConnectionKeys()));
            // ALWAYS_EXPIRED makes the request run rather than answer from the cache.
            getRequestExecutor().execute(repostRequest, DurationInMillis.ALWAYS_EXPIRED, new BaseRequestListener());

            // The notification service is tied to the request through the cache key the request
            // generates.
            Intent createIntent = SpiceNotificationService.createIntent(this, ShareResultNotificationService.class,
                    SelreTraService.class, 80, Void.class, (String) repostRequest.generateCacheKey(),
                    false);
            startService(createIntent);
        }

        // with instagram selected the repost continues in the instagram app
        if (isInstagramSelected()) {
            repostInstagram(message, repostPost);
        } else {
            ToastUtil.longToast(getString(R.string.message_repost_in_progress));
            finish();
        }

    }

    private void repostInstagram(final String text, final Post post) {

        String url;
        // The image falls back in order: the first photo, then the first link's image URL if it is
        // non-empty, then the author's avatar.
        if (post.getEntities().getPhotos() != null && !post.getEntities().getPhotos().isEmpty()) {
            url = post.getEntities().getPhotos().get(0).getUrl();
        } else if (post.getEntities().getLinks() != null && !post.getEntities().getLinks().isEmpty()
                && !TextUtils.isEmpty(post.getEntities().getLinks().get(0).getImageUrl())) {

            url = post.getEntities().getLinks().get(0).getImageUrl();
        } else {
            url = post.getAuthor().getAvatarUrl();
        }

        // The dialog stays up until the image is saved or the download fails.
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this);
        progressDialog.show();

        photoSaver = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // Saving to the media store runs off the main thread. The resulting path is used
                // on the main thread in onPostExecute.
                AsyncTask<Bitmap, Void, String> asyncTask = new AsyncTask<Bitmap, Void, String>() {

                    @Override
                    protected String doInBackground(Bitmap... params) {
                        String insertImage = CapturePhotoUtils.insertImage(getContentResolver(), params[0],
                                "sf_" + Long.toString(System.currentTimeMillis()), "");
                        // Turns the inserted image's content Uri into a file path for the
                        // Instagram intent.
                        return MediaUtils.getPath(SharePostActivity.this, Uri.parse(insertImage));
                    }

                    @Override
                    protected void onPostExecute(String sharedPhotoPath) {
                        progressDialog.dismiss();
                        String repostProvider;
                        // The caption credits the first link's URL, or else the post's URL. The
                        // typed text follows the fixed prefix and is omitted when null, e.g.
                        // "Reposted from U by selretra app hello".
                        if (post.getEntities().getLinks() != null && !post.getEntities().getLinks().isEmpty()) {
                            repostProvider = post.getEntities().getLinks().get(0).getUrl();
                        } else {
                            repostProvider = post.getPostUrl();
                        }

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Reposted from ").append(repostProvider).append(" by selretra app ");

                        if (text != null) {
                            stringBuilder.append(text);
                        }

                        startInstagramActivity(stringBuilder.toString(), sharedPhotoPath);
                        ToastUtil.longToast(getString(R.string.message_repost_in_progress));
                        finish();
                    };

                };
                asyncTask.execute(bitmap);

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // If the download fails, the Instagram step is skipped and the screen closes with
                // the same progress toast.
                progressDialog.dismiss();
                ToastUtil.longToast(getString(R.string.message_repost_in_progress));
                finish();
            }
        };
        Picasso.with(this).load(url).into(photoSaver);

    }

    /**
     * Kept in a field because Picasso holds Targets only through weak references. Without this
     * field the Target could be collected before the image arrives.
     */
    private Target photoSaver;

}
