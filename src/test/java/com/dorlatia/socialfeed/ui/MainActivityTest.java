/*
 * Checks that the launcher finishes and opens sign-in when no account is stored. It also checks
 * that the PostUpdateThread a signed-in MainActivity starts ends once that activity is destroyed.
 */
package com.dorlatia.socialfeed.ui;

import com.dorlatia.socialfeed.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void withoutAccountTheLauncherOpensSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        startedActivity(activity, AuthenticateActivity.class);
    }

    @Test
    public void aClosedScreenEndsItsPostUpdateThread() throws Exception {
        storeAccount(newUser("secret1"));
        // Threads alive before setup are excluded, so a PostUpdateThread left from an earlier
        // screen is not taken for this one.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Thread thread = null;
        for (Thread candidate : Thread.getAllStackTraces().keySet()) {
            if (candidate.getName().equals("PostUpdateThread") && !before.contains(candidate)) {
                thread = candidate;
            }
        }

        // Driving the full pause, stop and destroy sequence is what must end the thread, and the
        // wait below then gives it up to ten seconds to finish.
        main.pause().stop().destroy();
        final Thread postUpdateThread = thread;
        waitUntil(() -> !postUpdateThread.isAlive());
    }
}
