package com.dorlatia.socialfeed;

/**
 * The API the app talks to and the app's ids at it and at the networks. The host and the VK
 * sign-in page are settings (system properties, read on each call), so that a run can point them
 * at a local server.
 */
public final class AppConstants {

    public static final String API_VERSION = "v1";

    // The app's own registrations: API client, VK app, Facebook app.
    public static final String APPLICATION_ID = "socialfeed-android";
    public static final String APPLICATION_SECRET = "socialfeed-android-secret";
    public static final int VK_APP_ID = 1000000;
    public static final String FACEBOOK_APP_ID = "100000000000000";

    static final String VK_REDIRECT_URL = "https://oauth.vk.com/blank.html";
    public static final String VK_SCOPE = "wall,photos,friends,offline";

    private AppConstants() {
    }

    public static String apiHost() {
        return System.getProperty("selretra.host", "api.selretra.ru");
    }

    /**
     * VK's implicit-flow sign-in page. It ends on the blank page with "#access_token=...&", which
     * ConnectionAuthenticateDialog watches for.
     */
    public static String vkAuthUrl() {
        return System.getProperty("selretra.vk.authorize", "https://oauth.vk.com/authorize")
                + "?client_id=" + VK_APP_ID + "&scope=" + VK_SCOPE + "&redirect_uri=" + VK_REDIRECT_URL
                + "&display=mobile&response_type=token";
    }
}
