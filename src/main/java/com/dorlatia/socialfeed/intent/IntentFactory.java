package com.dorlatia.socialfeed.intent;

import android.content.Intent;
import android.net.Uri;

import com.selretra.sdk.model.Author;
import com.selretra.sdk.model.Connection;
import com.selretra.sdk.model.ConnectionKey;
import com.selretra.sdk.model.Post;
import com.selretra.sdk.model.User;

import java.util.ArrayList;

/**
 * Builds the intents the screens start (screens of the app, other apps) and the broadcasts they
 * send to each other.
 */
public interface IntentFactory {

    /**
     * Broadcast: a post changed (favorited, unfavorited); the Post under EXTRA_POST. Sent and
     * received with PERMISSION_POST_UPDATED, a signature permission, so only this app takes part.
     */
    String ACTION_POST_UPDATED = "key_post_updated";
    String EXTRA_POST = "post";
    String PERMISSION_POST_UPDATED = "com.dorlatia.socialfeed.permission.POST_UPDATED";

    /**
     * Broadcast: the user's details changed; the User under EXTRA_USER.
     */
    String ACTION_USER_UPDATED = "key_user_updated";
    String EXTRA_USER = "user";

    /**
     * Broadcast: a network refused a connection's token; the connection's provider id and provider
     * user id under EXTRA_PROVIDER_ID and EXTRA_PROVIDER_USER_ID.
     */
    String ACTION_PROVIDER_NOT_AUTHORIZED = "key_provider_not_authorized";
    String EXTRA_PROVIDER_ID = "provider_id";
    String EXTRA_PROVIDER_USER_ID = "provider_user_id";

    Intent createHomeIntent();

    Intent createRegistrationWizardIntent(int registrationType, String generatedUsername);

    Intent createPostDetailsIntent(Post post);

    Intent createWriteCommentIntent(Post post);

    Intent createRepostIntent(Post post);

    Intent createPublishPostIntent();

    Intent createAuthorProfileIntent(Author author, ConnectionKey connectionKey);

    Intent createPhotoViewerIntent(ArrayList<String> photoUrls, int position);

    Intent createSelectConnectionIntent(ArrayList<Connection> availableConnections, ArrayList<Connection> selectedConnections);

    Intent createChangeUsernameIntent(String username);

    Intent createChangeEmailIntent(String email);

    Intent createChangePasswordIntent(boolean hasPassword);

    Intent createBrowseUrlIntent(String url);

    Intent createMarketIntent(String packageName);

    Intent createTakePhotoIntent(Uri output);

    Intent createSelectImageIntent();

    Intent createPublishInstagramIntent(String type, String imagePath, String text);

    Intent createFacebookLoginIntent();

    Intent createVKLoginIntent();

    Intent createPostUpdatedIntent(Post post);

    Intent createUserUpdatedIntent(User user);

    Intent createAuthProviderIntent(String providerId, String providerUserId);
}
