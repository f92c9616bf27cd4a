package com.dorlatia.socialfeed.ui;

import com.dorlatia.socialfeed.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void withoutAccountTheLauncherOpensSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        startedActivity(activity, AuthenticateActivity.class);
    }
}
