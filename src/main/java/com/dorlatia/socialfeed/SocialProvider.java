package com.dorlatia.socialfeed;

/**
 * The networks the app shows, under the provider ids the API uses, with their icons.
 */
public enum SocialProvider {
    TWITTER("twitter", R.drawable.ic_twitter, R.drawable.ic_twitter_blue, R.drawable.ic_twitter_gray, R.drawable.ic_tab_twitter),
    INSTAGRAM("instagram", R.drawable.ic_instagram, R.drawable.ic_instagram_blue, R.drawable.ic_instagram_gray, R.drawable.ic_tab_instagram),
    FACEBOOK("facebook", R.drawable.ic_facebook, R.drawable.ic_facebook_blue, R.drawable.ic_facebook_gray, R.drawable.ic_tab_facebook),
    VK("vkontakte", R.drawable.ic_vk, R.drawable.ic_vk_blue, R.drawable.ic_vk_gray, R.drawable.ic_tab_vk),
    TUMBLR("tumblr", R.drawable.ic_tumblr, R.drawable.ic_tumblr_blue, R.drawable.ic_tumblr_gray, R.drawable.ic_tab_tumblr);

    private final String id;
    private final int icon;
    private final int blueIcon;
    private final int grayIcon;
    private final int tabIcon;

    SocialProvider(String id, int icon, int blueIcon, int grayIcon, int tabIcon) {
        this.id = id;
        this.icon = icon;
        this.blueIcon = blueIcon;
        this.grayIcon = grayIcon;
        this.tabIcon = tabIcon;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the provider with this id, or null for a network the app does not know.
     */
    public static SocialProvider getInstance(String id) {
        for (SocialProvider provider : values()) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * The one icon set serves every theme (a ThemeManager theme number).
     */
    public int getIcon(int theme) {
        return icon;
    }

    public int getBlueIcon() {
        return blueIcon;
    }

    public int getGrayIcon() {
        return grayIcon;
    }

    public int getTabIcon() {
        return tabIcon;
    }

    /**
     * @return the icon of the provider with this id, or 0 (no image) for an unknown network.
     */
    public static int iconFor(String id, int theme) {
        SocialProvider provider = getInstance(id);
        return provider == null ? 0 : provider.getIcon(theme);
    }
}
