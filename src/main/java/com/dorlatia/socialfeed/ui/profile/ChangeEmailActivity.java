/*
 * Shows the email-change screen in the user's theme with a transparent style layered on top. Its
 * layout comes from activity_change_email.
 */
package com.dorlatia.socialfeed.ui.profile;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.common.ProtectedActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_change_email)
public class ChangeEmailActivity extends ProtectedActivity {
    public static final String EXTRA_EMAIL = "extra_email";

    @Override
    protected boolean useUserTheme() {
        return true;
    }

    @Override
    protected void onInitTheme() {
        super.onInitTheme();
        // Applied after the base theme setup so that the transparent style's attributes override
        // it.
        getTheme().applyStyle(R.style.Transparent, true);
    }
}
