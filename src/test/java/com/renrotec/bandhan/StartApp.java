/*
 * Serves as an entry point rather than a check: it starts the server, reads the launcher component
 * from the package manager instead of naming an activity, builds that activity, and prints its
 * visible text. The finally block closes the app socket and stops the server even when the start
 * fails.
 */
package com.renrotec.bandhan;

import static com.renrotec.bandhan.ChatTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program: the backend stand-in, then the app under Robolectric (its host here) from
 * the manifest's launcher activity, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        startServer("1.1.6");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // asSubclass throws ClassCastException if the launcher component is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + launcher.getSimpleName() + " against " + com.renrotec.bandhan.utils.UtilsInfo.base_url);
            print(screen.getWindow().getDecorView());
        } finally {
            closeAppSocket();
            stopServer();
        }
    }

    /**
     * Walks the view tree recursively. An invisible view skips its whole subtree, and a TextView
     * with empty text prints its hint in brackets; for example, an empty field hinted "Password"
     * prints "[Password]". EditText and Button are TextViews too, so they print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
