/*
 * Checks MainActivity's menu after a login: logout tells the server and clears the stored login
 * when the socket is connected, is refused while it is down, and My Info opens the logged-in
 * user's profile.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ChatTestSupport {

    @Test
    public void logoutTellsTheServerAndClearsTheLogin() throws Exception {
        MainActivity main = login("1001", "ravi@123");
        // Logout needs a live connection, so the test waits for it to avoid hitting the refusal
        // branch.
        waitFor(() -> main.mSocket.connected());
        // This peer subscribes before the click so it hears the offline status "0" that the logout
        // causes.
        Peer asha = new Peer("1002", "statusChanged");
        shadowOf(main).clickMenuItem(R.id.logout);

        assertNotNull(started(main, LoginActivity.class));
        assertEquals("", main.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("userId", ""));
        assertTrue(main.isFinishing());
        JSONObject status = asha.heard("statusChanged");
        assertEquals("1001", status.getString("id"));
        assertEquals("0", status.getString("status"));
        asha.close();
    }

    @Test
    public void logoutWaitsForTheConnection() throws Exception {
        MainActivity main = login("1001", "ravi@123");
        // Closes the app's socket and waits until it reports disconnected; the logout is then
        // refused with a toast and the stored userId stays.
        closeAppSocket();
        waitFor(() -> !main.mSocket.connected());
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", main.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("userId", ""));
    }

    @Test
    public void myInfoShowsTheLoggedInUser() throws Exception {
        MainActivity main = login("1001", "ravi@123");
        shadowOf(main).clickMenuItem(R.id.myinfo);
        // The profile screen is built from the intent MainActivity started, so it shows exactly
        // what that intent carried.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, started(main, MyProfileActivity.class)).setup().get();
        assertEquals("Ravi Kumar", text(profile.getWindow().getDecorView(), R.id.profile_name));
        assertEquals("1001", text(profile.getWindow().getDecorView(), R.id.profile_id));
    }
}
