/*
 * Provides the shared compose screen for a post. The user types a message, may attach one photo
 * from the album or the camera, and picks the connections the post goes to. onCreate registers the
 * click handlers and loads the available connections, which all start out selected. Results from
 * the connection picker, the album and the camera come back through onActivityResult and replace
 * the selection or the photo. publish checks the selection before it calls the send hook, which
 * subclasses override. The camera's target Uri is kept in the saved state so the result can still
 * be read after the screen is re-created.
 */
package com.dorlatia.socialfeed.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.AppSection;
import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.request.ConnectionsRequest;
import com.dorlatia.socialfeed.intent.IntentFactory;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;
import com.dorlatia.socialfeed.ui.common.TextWatcherAdapter;
import com.dorlatia.socialfeed.ui.common.UIRequestListener;
import com.dorlatia.socialfeed.util.BitmapUtils;
import com.dorlatia.socialfeed.util.CommonUtils;
import com.dorlatia.socialfeed.util.MediaUtils;
import com.dorlatia.socialfeed.util.ToastUtil;
import com.google.inject.Inject;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.selretra.sdk.SocialNetwork;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.ConnectionList;
import com.selretra.sdk.model.Entities;
import com.selretra.sdk.model.Post;
import com.squareup.picasso.Picasso;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_publish_post)
public abstract class PublishPostActivity extends ProtectedActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult in onClick and matched in onActivityResult.
     * Each launch has its own code, so every result reaches the right handler.
     */
    static final int REQUEST_SELECT_CONNECTIONS = 10000;
    static final int REQUEST_SELECT_ALBUM_PHOTO = 20000;
    static final int REQUEST_SELECT_CAMERA = 30000;

    /**
     * File name under the external storage root where the camera app is asked to write its
     * picture. Every camera launch targets this same path.
     */
    private static final String TAKE_PHOTO_FILENAME = "pic.jpg";

    @Inject
    private IntentFactory intentFactory;

    @InjectView(R.id.post_message) private EditText mPostMessageInput;
    @InjectView(R.id.photo_layout) private RelativeLayout mPhotoLayout;
    @InjectView(R.id.selected_photo) private ImageView mSelectedPhoto;
    @InjectView(R.id.text_size_view) private TextView mTextSizeView;
    @InjectView(R.id.select_connections) private FlowLayout mSelectedConnections;

    /**
     * Set when the camera is launched and read back in handleCameraIntent. It is kept in the saved
     * state, so the camera result finds it in a screen re-created meanwhile.
     */
    private Uri mTakedPhotoURI;
    /**
     * Bundle key for mTakedPhotoURI. It is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_TAKED_PHOTO_URI = "taked_photo_uri";

    /**
     * All connections the user may post to, filled by the connections request. onClick passes this
     * list to the picker together with the current selection.
     */
    private ArrayList<Connection> availableConnectionList = new ArrayList<Connection>();
    /**
     * Connections the post goes to. After the initial load this is the same list instance as
     * availableConnectionList, until the picker's result replaces it.
     */
    private ArrayList<Connection> selectedConnectionList = new ArrayList<Connection>();
    /**
     * Photo attached to the post, or null. Only setSelectedPhoto sets it and only
     * removeSelectedPhoto clears it.
     */
    private PostPhoto selectedPostPhoto;
    /**
     * Post being shared, or null for a plain post. onClick passes it to publish, and from there to
     * send, unchanged.
     */
    private Post repostedPost;

    @Inject
    RequestExecutor requestExecutor;

    /**
     * Updates the counter view with the message length on every edit.
     */
    TextWatcher inputMessageTextWatcher = new TextWatcherAdapter() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLengthChange(s.length());
        };
    };

    @Override
    protected boolean useUserTheme() {
        return true;
    };

    /**
     * Applies the transparent style on top of the theme that the base class sets, so this must run
     * after the call to super.
     */
    @Override
    protected void onInitTheme() {
        super.onInitTheme();
        getTheme().applyStyle(R.style.Transparent, true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState, boolean isAuthenticated) {
        super.onCreate(savedInstanceState, isAuthenticated);
        // Restores the camera target so that a camera result arriving after re-creation can still
        // be decoded.
        if (savedInstanceState != null) {
            mTakedPhotoURI = savedInstanceState.getParcelable(STATE_TAKED_PHOTO_URI);
        }

        // register click listeners
        onClick(R.id.select_connections_layout, this);
        onClick(R.id.cancel_selected_photo, this);
        onClick(R.id.select_photo_album, this);
        onClick(R.id.select_photo_camera, this);
        onClick(R.id.send, this);

        mPostMessageInput.addTextChangedListener(inputMessageTextWatcher);

        // load available connections
        getRequestExecutor().execute(new ConnectionsRequest(true, getAppSection()), DurationInMillis.ALWAYS_RETURNED,
                new UIRequestListener<ConnectionList>(this) {

                    // On success every loaded connection becomes the initial selection, and the
                    // user narrows it through the picker.
                    @Override
                    public void success(ConnectionList connections) {
                        availableConnectionList = connections;
                        setSelectedConnections(availableConnectionList);

                    };
                });

    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending camera Uri. It is null if no photo was requested.
        outState.putParcelable(STATE_TAKED_PHOTO_URI, mTakedPhotoURI);
    }

    private View createConnectionViewData(Connection connection) {
        // The label falls back to the provider id followed by the provider user id in parentheses
        // when the display name is empty. For example, provider "p" and user "42" give "p(42)".
        String connectionDisplayName = TextUtils.isEmpty(connection.getDisplayName()) ? connection.getProviderId()
                + "(" + connection.getProviderUserId() + ")" : connection.getDisplayName();
        TextView textView = new TextView(this);
        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.connection_data_paging);
        // Each side gets half the padding, so two adjacent chips end up one full padding apart.
        // For example, 8 px padding gives margins of 4 px each and a gap of 8 px.
        layoutParams.rightMargin = paddingSize / 2;
        layoutParams.leftMargin = paddingSize / 2;
        layoutParams.topMargin = paddingSize / 2;
        layoutParams.bottomMargin = paddingSize / 2;
        textView.setGravity(Gravity.CENTER);
        // This drawable replaces the background color set a few lines above.
        textView.setBackgroundResource(R.drawable.default_button_normal);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(12);
        textView.setText(connectionDisplayName);
        return textView;
    };

    protected void setRepostedPost(Post post) {
        this.repostedPost = post;
        // A null post hides the shared-post preview. Otherwise the preview is filled in and shown.
        if (repostedPost == null) {
            find(R.id.share_post).setVisibility(View.GONE);

        } else {
            Entities entities = repostedPost.getEntities();
            String avatarUrl;
            // The preview image prefers the post's first photo and otherwise uses the author's
            // avatar. Nothing is loaded when the chosen URL is empty.
            if (entities.getPhotos() != null && !entities.getPhotos().isEmpty()) {
                avatarUrl = entities.getPhotos().get(0).getUrl();
            } else {
                avatarUrl = repostedPost.getAuthor().getAvatarUrl();
            }

            if (!TextUtils.isEmpty(avatarUrl)) {
                Picasso.with(this).load(avatarUrl).into(imageView(R.id.repost_photo));
            }
            textView(R.id.repost_post_author).setText(post.getAuthor().getFullName());
            textView(R.id.repost_text).setText(post.getText());

            find(R.id.share_post).setVisibility(View.VISIBLE);

        }
    }

    private void setSelectedConnections(ArrayList<Connection> connections) {
        this.selectedConnectionList = connections;
        // The chip row is rebuilt from scratch so that it always matches the list just assigned.
        mSelectedConnections.removeAllViews();
        for (Connection connection : selectedConnectionList) {
            mSelectedConnections.addView(createConnectionViewData(connection));
        }
    }

    private void setSelectedPhoto(PostPhoto selectedPostPhoto) {
        // A null photo, or one without a bitmap, is ignored and leaves any earlier photo in place.
        if (selectedPostPhoto != null && selectedPostPhoto.getBitmap() != null) {
            this.selectedPostPhoto = selectedPostPhoto;
            mSelectedPhoto.setImageBitmap(this.selectedPostPhoto.getBitmap());
            mPhotoLayout.setVisibility(View.VISIBLE);
            // A photo alone is enough to send. The album and camera buttons are hidden while a
            // photo is attached.
            setActiveSendButton(true);
            showFooterActions(false);
        }
    }

    private void removeSelectedPhoto() {
        this.selectedPostPhoto = null;
        mSelectedPhoto.setImageBitmap(null);
        mPhotoLayout.setVisibility(View.GONE);
        // Once the photo is removed, sending stays enabled only if the message is non-empty.
        setActiveSendButton(!TextUtils.isEmpty(mPostMessageInput.getText().toString()));
        showFooterActions(true);
    }

    public PostPhoto getSelectedPostPhoto() {
        return selectedPostPhoto;
    }

    /**
     * The array holds the keys of the selected connections other than Instagram. For example,
     * selecting one Instagram and one other connection gives length 1.
     */
    public ConnectionKey[] getSelectedConnectionKeys() {
        ArrayList<ConnectionKey> connectionKeys = new ArrayList<ConnectionKey>();
        String providerId;
        String providerUserId;
        for (int i = 0; i < selectedConnectionList.size(); i++) {
            Connection connection = selectedConnectionList.get(i);
            // instagram connections get no key
            if (connection.getProviderId().equals(SocialNetwork.INSTAGRAM.getProviderId())) {
                continue;
            }

            providerId = connection.getProviderId();
            providerUserId = connection.getProviderUserId();
            connectionKeys.add(new ConnectionKey(providerId, providerUserId));
        }
        return connectionKeys.toArray(new ConnectionKey[connectionKeys.size()]);
    }

    public boolean isInstagramSelected() {
        // Returns true as soon as any selected connection has the Instagram provider id.
        for (Connection connection : selectedConnectionList) {
            if (connection.getProviderId().equals(SocialNetwork.INSTAGRAM.getProviderId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the three known request codes are handled here. Anything
        // else goes to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CONNECTIONS:
                    if (data != null) {
                        handleConnectionsIntent(data);
                    }
                    return;

                case REQUEST_SELECT_ALBUM_PHOTO:
                    if (data != null) {
                        handleAlbumIntent(data);
                    }
                    return;

                case REQUEST_SELECT_CAMERA:
                    // A camera result is handled even without data, because the picture is read
                    // from the Uri chosen before launch.
                    handleCameraIntent();
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleConnectionsIntent(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The picker's list replaces the whole selection.
            if (extras.containsKey(SelectConnectionsActivity.EXTRA_SELECTED_CONNECTIONS)) {
                ArrayList<Connection> selectedConnections = (ArrayList<Connection>) extras
                        .getSerializable(SelectConnectionsActivity.EXTRA_SELECTED_CONNECTIONS);
                setSelectedConnections(selectedConnections);
            }
        }
    }

    private void handleCameraIntent() {
        Uri imageUri = mTakedPhotoURI;
        getContentResolver().notifyChange(imageUri, null);
        ContentResolver cr = getContentResolver();
        Bitmap bitmap;
        try {
            // Decodes the image through MediaStore, then passes the Uri's file path to
            // BitmapUtils.rotateBitmap. Any exception is only logged, and no photo is attached.
            bitmap = MediaStore.Images.Media.getBitmap(cr, imageUri);
            String picturePath = imageUri.getPath();
            bitmap = BitmapUtils.rotateBitmap(picturePath, bitmap);
            setSelectedPhoto(new PostPhoto(bitmap, picturePath));
        } catch (Exception e) {
            Log.e("Camera", e.toString());
        }

    }

    private void handleAlbumIntent(Intent data) {
        Uri selectedImage = data.getData();
        // Resolves the content Uri to a file path and decodes that file. The path is kept in
        // PostPhoto next to the bitmap.
        String picturePath = MediaUtils.getPath(getApplicationContext(), selectedImage);
        Bitmap bitmap = BitmapUtils.rotateBitmap(picturePath, BitmapFactory.decodeFile(picturePath));
        setSelectedPhoto(new PostPhoto(bitmap, picturePath));
    }

    protected void showFooterActions(boolean isEnable) {
        // Shows or hides both photo-source buttons together.
        find(R.id.select_photo_album).setVisibility(isEnable ? View.VISIBLE : View.GONE);
        find(R.id.select_photo_camera).setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    protected void onTextLengthChange(int textLength) {
        mTextSizeView.setText(Integer.toString(textLength));
    }

    protected void setActiveSendButton(boolean isActive) {
        ImageView sendButton = imageView(R.id.send);
        sendButton.setEnabled(isActive);
        // The icon is swapped along with the enabled state, so a disabled button also looks
        // inactive.
        sendButton.setImageResource(isActive ? R.drawable.ic_action_send : R.drawable.ic_action_send_disabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                // Passes the current text, photo and reposted post through the checks in publish.
                publish(mPostMessageInput.getText().toString(), getSelectedPostPhoto(), repostedPost);
                break;

            case R.id.select_connections_layout:

                // The picker gets both lists so it can mark the current selection.
                startActivityForResult(
                        intentFactory.createSelectConnectionIntent(availableConnectionList, selectedConnectionList),
                        REQUEST_SELECT_CONNECTIONS);
                break;

            case R.id.cancel_selected_photo:
                removeSelectedPhoto();
                break;

            case R.id.select_photo_camera:
                // The target Uri is stored in the field before launch, because handleCameraIntent
                // reads the picture from it.
                mTakedPhotoURI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TAKE_PHOTO_FILENAME));
                startActivityForResult(intentFactory.createTakePhotoIntent(mTakedPhotoURI),
                        REQUEST_SELECT_CAMERA);
                break;

            case R.id.select_photo_album:

                startActivityForResult(intentFactory.createSelectImageIntent(),
                        REQUEST_SELECT_ALBUM_PHOTO);
                break;

            default:
                break;
        }
    };

    protected boolean isInstagramApplicationInstalled() {
        // Checks by package name whether the Instagram app is present.
        return CommonUtils.isPackageInstalled("com.instagram.android", this);
    }

    protected void showNeedInstallInstagramApp() {
        DialogFactory.createInstagramApplicationNeedInstallDialog(this, intentFactory).show();
    }

    protected void showNeedPhotoDialog() {
        DialogFactory.createNeedPhotoErrorDialog(this).show();
    }

    protected void startInstagramActivity(String text, String imagePath) {
        startActivity(intentFactory.createPublishInstagramIntent("image/*", imagePath, text));
    }

    private void publish(String message, PostPhoto postPhoto, Post repostPost) {
        // The checks run in order. An empty selection shows a toast. An Instagram selection
        // without the app shows the install dialog. Only after both checks pass is send called.
        if (selectedConnectionList.isEmpty()) {
            ToastUtil.shortToast(R.string.message_need_select_connections);
            return;
        }

        if (isInstagramSelected() && !isInstagramApplicationInstalled()) {
            showNeedInstallInstagramApp();
            return;
        }

        send(message, postPhoto, repostPost);
    }

    /**
     * Supplies the section passed to the connections request in onCreate.
     */
    abstract AppSection getAppSection();

    /**
     * Subclass hook that does nothing here. A subclass that does not override it publishes nothing
     * when send is tapped.
     */
    protected void send(String message, PostPhoto postPhoto, Post repostPost) {

    }

    /**
     * Pairs a decoded bitmap with the file path it came from. The preview uses the bitmap, and
     * senders can use the path.
     */
    protected static class PostPhoto {

        private Bitmap bitmap;
        private String path;

        public PostPhoto(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getPath() {
            return path;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing would be lost, meaning an empty message and no photo.
        // Otherwise it asks for confirmation, and cancel keeps the screen open.
        if (TextUtils.isEmpty(mPostMessageInput.getText().toString()) && selectedPostPhoto == null) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.message_confirm_exit_posting)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                        }
                    }).setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

}
