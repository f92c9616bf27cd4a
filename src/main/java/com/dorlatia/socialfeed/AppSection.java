package com.dorlatia.socialfeed;

/**
 * The app's sections; ConnectionsRequest keeps only the connections a section accepts.
 */
public enum AppSection {
    HOME, MY_POSTS, FAVORITES, POPULAR, PUBLISH, SHARE;

    /**
     * Every section takes every network the app knows: Instagram, which takes no text post or
     * repost through the API, is handed to its own app by the publish and share screens. A
     * connection of a network the app does not know (null provider) is left out.
     */
    public boolean isAccepted(SocialProvider provider) {
        return provider != null;
    }
}
