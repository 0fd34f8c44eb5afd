/*
 * Robolectric tests of screens that need no chat traffic: the launcher entry, the main menu, the
 * permission-denied path and the notification posted when the app stops. The class does not extend
 * ChatTestSupport, so it starts no server. It only borrows that class's static helpers and closes
 * the app's socket after each test.
 */
package com.renrotec.bandhan;

import static com.renrotec.bandhan.ChatTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void tearDown() {
        closeAppSocket();
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        // The launch intent comes from the package's manifest, so this checks that LoginActivity
        // is the launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renrotec.bandhan");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Pins the exact version label text shown on the login screen.
        assertEquals("Ver :-1.1.6", text(login.getWindow().getDecorView(), R.id.vT_LP_version));
    }

    @Test
    public void groupListMenuInflates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toolbar menu fills in after setup, so the test waits until both items are there.
        waitFor(() -> ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().size() == 2);
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        assertEquals("My Info", menu.findItem(R.id.myinfo).getTitle().toString());
        assertEquals("Logout", menu.findItem(R.id.logout).getTitle().toString());
    }

    @Test
    public void permanentlyDeniedPermissionOffersTheSettings() throws Exception {
        // Dexter keeps the request that an earlier test's screen left open in a static
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for permissions through DexterActivity, which is built here from the
        // intent MainActivity started.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started(main, DexterActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied, and the test expects this to lead to
        // the settings dialog.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted, including the start of the settings screen.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Other activities may have been started earlier, so they are skipped until the settings
        // intent turns up.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(main).getNextStartedActivity();
        }
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.renrotec.bandhan", settings.getDataString());
    }

    @Test
    public void stoppingTheAppPostsANotification() {
        ModicareApplication app = (ModicareApplication) RuntimeEnvironment.getApplication();
        // onTerminate is called directly, and the test expects it to post the stopped
        // notification.
        app.onTerminate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id the application posts under.
        Notification notification = shadowOf(manager).getNotification(ModicareApplication.NOTIFICATION_ID);
        assertEquals("Modicare App Stopped", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Terminated", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
