/*
 * Launches the splash screen under Robolectric, prints its class name and the non-empty texts of
 * its visible views, then waits for it to start another activity and builds that one from the
 * started intent. The cycle repeats for at most five printed screens and ends early once no screen
 * is started within the wait. Texts are found by walking the decor view tree depth-first.
 */
package com.telvovan.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: launches SplashActivity under Robolectric, follows the screens it
 * opens, and prints each screen with the texts it shows. Run by the README's start command (its
 * name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its first screen is laid
        // out before printing.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            print(screen);
            Intent next = null;
            // Each round runs 100 ms of main-looper time and sleeps 50 ms of real time so
            // background threads can post; 40 rounds give up to 4 s of looper time.
            for (int wait = 0; wait < 40 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Taking the next started intent also removes it from the queue, so each intent is
                // followed once.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (next == null) {
                return;
            }
            // Needs an explicit intent: the class is resolved from its component name.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent lets the new screen read its extras.
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
