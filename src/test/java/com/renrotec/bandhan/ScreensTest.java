package com.renrotec.bandhan;

import static com.renrotec.bandhan.ChatTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() {
        closeAppSocket();
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renrotec.bandhan");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("Ver :-1.1.6", text(login.getWindow().getDecorView(), R.id.vT_LP_version));
    }

    @Test
    public void groupListMenuInflates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().size() == 2);
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        assertEquals("My Info", menu.findItem(R.id.myinfo).getTitle().toString());
        assertEquals("Logout", menu.findItem(R.id.logout).getTitle().toString());
    }
}
