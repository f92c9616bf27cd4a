/*
 * Launches MainActivity under Robolectric and follows each activity that a finishing screen hands
 * on to. It then prints the class name of the screen it ends on and the visible, non-empty texts
 * of its view tree, indented by depth.
 */
package com.dorlatia.socialfeed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatia.socialfeed.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, against the API stand-in, and prints what the screen
 * shows. Run it with `mvn test -Dtest=StartApp`; it is no test of its own.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A screen that finishes after starting another, such as the launcher without an account,
        // is replaced by the started one, built from its intent; the loop stops at a screen that
        // stays.
        while (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Each level of nesting adds two spaces of indent, so the printout mirrors the layout's
        // depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
