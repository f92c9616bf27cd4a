/*
 * Builds every intent the app starts or broadcasts. Intents for screens are explicit, aimed at
 * this app's activities, with the extra keys those activities declare. Intents for other apps use
 * an action, and for Instagram, Facebook and VK also a target package or class. The three
 * broadcasts carry only an action and extras.
 */
package com.dorlatia.socialfeed.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorlatia.socialfeed.AppConstants;
import com.dorlatia.socialfeed.ui.MainActivity;
import com.dorlatia.socialfeed.ui.PhotoViewerActivity;
import com.dorlatia.socialfeed.ui.PostDetailsActivity;
import com.dorlatia.socialfeed.ui.SelectConnectionsActivity;
import com.dorlatia.socialfeed.ui.SharePostActivity;
import com.dorlatia.socialfeed.ui.WritePostActivity;
import com.dorlatia.socialfeed.ui.author.AuthorActivity;
import com.dorlatia.socialfeed.ui.profile.ChangeEmailActivity;
import com.dorlatia.socialfeed.ui.profile.ChangePasswordActivity;
import com.dorlatia.socialfeed.ui.profile.ChangeUsernameActivity;
import com.dorlatia.socialfeed.ui.registration.wizard.WizardActivity;
import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.User;

import java.io.File;
import java.util.ArrayList;

public class IntentFactoryImpl implements IntentFactory {

    /**
     * Serves only as the package context of explicit intents; nothing is started from here.
     */
    private Context context;

    public IntentFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public Intent createHomeIntent() {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public Intent createRegistrationWizardIntent(int registrationType, String generatedUsername) {
        Intent intent = new Intent(context, WizardActivity.class);
        intent.putExtra(WizardActivity.EXTRA_REGISTRATION_TYPE, registrationType);
        // generatedUsername may be null; the extra is then present with a null value.
        intent.putExtra(WizardActivity.EXTRA_GENERATED_USERNAME, generatedUsername);
        return intent;
    }

    @Override
    public Intent createPostDetailsIntent(Post post) {
        Intent intent = new Intent(context, PostDetailsActivity.class);
        // The whole Post goes in as an extra, so it must stay Parcelable or Serializable for this
        // call to compile.
        intent.putExtra(PostDetailsActivity.EXTRA_POST, post);
        return intent;
    }

    /**
     * The post's details, opened ready to type a comment.
     */
    @Override
    public Intent createWriteCommentIntent(Post post) {
        // Reuses the details intent, so both open the same screen with the same post extra and
        // differ only by this flag.
        Intent intent = createPostDetailsIntent(post);
        intent.putExtra(PostDetailsActivity.EXTRA_WRITE_COMMENT, true);
        return intent;
    }

    @Override
    public Intent createRepostIntent(Post post) {
        Intent intent = new Intent(context, SharePostActivity.class);
        intent.putExtra(SharePostActivity.EXTRA_POST, post);
        return intent;
    }

    @Override
    public Intent createPublishPostIntent() {
        return new Intent(context, WritePostActivity.class);
    }

    @Override
    public Intent createAuthorProfileIntent(Author author, ConnectionKey connectionKey) {
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra(AuthorActivity.EXTRA_AUTHOR_PROFILE, author);
        intent.putExtra(AuthorActivity.EXTRA_CONNECTION_KEY, connectionKey);
        return intent;
    }

    @Override
    public Intent createPhotoViewerIntent(ArrayList<String> photoUrls, int position) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putStringArrayListExtra(PhotoViewerActivity.EXTRA_PHOTOS, photoUrls);
        // position indexes photoUrls: for example, 2 opens the third url in the list.
        intent.putExtra(PhotoViewerActivity.EXTRA_POSITION, position);
        return intent;
    }

    @Override
    public Intent createSelectConnectionIntent(ArrayList<Connection> availableConnections, ArrayList<Connection> selectedConnections) {
        Intent intent = new Intent(context, SelectConnectionsActivity.class);
        // ArrayList takes the Serializable overload of putExtra, so every Connection in either
        // list has to be serializable when the intent is written.
        intent.putExtra(SelectConnectionsActivity.EXTRA_AVAILABLE_CONNECTIONS, availableConnections);
        intent.putExtra(SelectConnectionsActivity.EXTRA_SELECTED_CONNECTIONS, selectedConnections);
        return intent;
    }

    @Override
    public Intent createChangeUsernameIntent(String username) {
        Intent intent = new Intent(context, ChangeUsernameActivity.class);
        intent.putExtra(ChangeUsernameActivity.EXTRA_USERNAME, username);
        return intent;
    }

    @Override
    public Intent createChangeEmailIntent(String email) {
        Intent intent = new Intent(context, ChangeEmailActivity.class);
        intent.putExtra(ChangeEmailActivity.EXTRA_EMAIL, email);
        return intent;
    }

    @Override
    public Intent createChangePasswordIntent(boolean hasPassword) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        // The screen is told whether a password already exists; the flag is passed through
        // unchanged.
        intent.putExtra(ChangePasswordActivity.EXTRA_HAS_PASSWORD, hasPassword);
        return intent;
    }

    @Override
    public Intent createBrowseUrlIntent(String url) {
        // Implicit: the system picks the app for the url's scheme, and with no app to handle it
        // startActivity throws ActivityNotFoundException.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public Intent createMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    @Override
    public Intent createTakePhotoIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to output instead of returning a
        // small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    @Override
    public Intent createSelectImageIntent() {
        // Picks from the external images collection; the chosen image comes back as a content Uri
        // in the result data.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Hands the photo (a file path) and the text to the Instagram app.
     */
    @Override
    public Intent createPublishInstagramIntent(String type, String imagePath, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // setPackage limits the send to Instagram, so no activity matches when that app is not
        // installed.
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * The Facebook app's sign-in for other apps; its result carries the token under
     * ExternalLoginIntentHandler.EXTRA_ACCESS_TOKEN.
     */
    @Override
    public Intent createFacebookLoginIntent() {
        Intent intent = new Intent();
        // Explicit component inside the Facebook app, so starting it fails when that app is
        // absent.
        intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        intent.putExtra("client_id", AppConstants.FACEBOOK_APP_ID);
        // The permissions asked of Facebook, fixed here rather than taken from AppConstants.
        intent.putExtra("scope", "public_profile,user_posts");
        return intent;
    }

    /**
     * The VK app's sign-in for other apps; its result carries the token and secret under
     * ExternalLoginIntentHandler.EXTRA_ACCESS_TOKEN and EXTRA_SECRET.
     */
    @Override
    public Intent createVKLoginIntent() {
        // This action is limited to the VK app's package, so no activity matches when that app is
        // absent.
        Intent intent = new Intent("com.vkontakte.android.action.SDK_AUTH");
        intent.setPackage("com.vkontakte.android");
        // An int extra, unlike Facebook's client_id, which is a String.
        intent.putExtra("client_id", AppConstants.VK_APP_ID);
        intent.putExtra("scope", AppConstants.VK_SCOPE);
        return intent;
    }

    @Override
    public Intent createPostUpdatedIntent(Post post) {
        // No component or package: who receives this depends on the receivers registered for the
        // action and on the permission given when it is sent.
        Intent intent = new Intent(ACTION_POST_UPDATED);
        intent.putExtra(EXTRA_POST, post);
        return intent;
    }

    @Override
    public Intent createUserUpdatedIntent(User user) {
        Intent intent = new Intent(ACTION_USER_UPDATED);
        intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    @Override
    public Intent createAuthProviderIntent(String providerId, String providerUserId) {
        // Carries the two ids as plain strings, for receivers to match against the refused
        // connection.
        Intent intent = new Intent(ACTION_PROVIDER_NOT_AUTHORIZED);
        intent.putExtra(EXTRA_PROVIDER_ID, providerId);
        intent.putExtra(EXTRA_PROVIDER_USER_ID, providerUserId);
        return intent;
    }
}
