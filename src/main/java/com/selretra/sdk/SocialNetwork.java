package com.selretra.sdk;

/**
 * The networks the API gathers feeds from, with the provider ids the API uses for them.
 */
public enum SocialNetwork {
    TWITTER("twitter"),
    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    VK("vkontakte"),
    TUMBLR("tumblr");

    private final String providerId;

    SocialNetwork(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }
}
