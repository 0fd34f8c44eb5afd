/*
 * Checks the login flow against the server. A good login stores the user in "loginPrefs" and the
 * database and joins the socket, which the server announces to others. Empty fields, a wrong
 * password and an outdated app version are checked for their messages. Each failing parse or
 * request step must close the progress dialog.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.Participant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ChatTestSupport {

    @Test
    public void goodLoginStoresTheUserJoinsAndOpensTheGroupList() throws Exception {
        // User 1002 listens before the login so it hears the statusChanged broadcast caused by the
        // app's join.
        Peer asha = new Peer("1002", "statusChanged");
        MainActivity main = login("1001", "ravi@123");

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertEquals("1001", prefs.getString("userId", ""));
        assertEquals("Ravi", prefs.getString("firstName", ""));
        assertEquals("1", prefs.getString("eim", ""));
        assertFalse(prefs.getString("access_token", "").isEmpty());
        // The password is never written to the preferences, only the access token and user
        // details.
        assertFalse(prefs.contains("password"));
        assertEquals("1001", new DatabaseHelper1(main).getMcaNumber().getMcaNumber());
        List<Participant> stored = new DatabaseHelper1(main).getAllParticipant();
        assertEquals(1, stored.size());
        assertEquals("North Team", stored.get(0).getDisplayName());
        // The server heard the app's join: it tells the others that the user is online
        JSONObject status = asha.heard("statusChanged");
        assertEquals("1001", status.getString("id"));
        assertEquals("1", status.getString("status"));
        asha.close();
    }

    @Test
    public void emptyFieldsAreMarked() {
        // With both fields empty only the number field is marked; with a number filled in, the
        // error moves to the password field.
        LoginActivity login = fillLogin("", "");
        assertEquals("Empty", ((EditText) login.findViewById(R.id.vE_LP_mcaNo)).getError().toString());
        login = fillLogin("1001", "");
        assertNull(((EditText) login.findViewById(R.id.vE_LP_mcaNo)).getError());
        assertEquals("Empty", ((EditText) login.findViewById(R.id.vE_LP_mcaPass)).getError().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = fillLogin("1001", "ravi@124");
        waitFor(() -> "Invalid UserId or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", login.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("userId", ""));
    }

    @Test
    public void outdatedVersionAsksForAnUpdate() throws Exception {
        // Restarts the server with another version so the app is told to update; the finally block
        // restores "1.1.6" so later tests see a current version.
        startServer("1.2.0");
        try {
            LoginActivity login = fillLogin("1001", "ravi@123");
            waitFor(() -> "Please Update Your App".equals(ShadowToast.getTextOfLatestToast()));
            // The update path opens the store page for this package through an ACTION_VIEW intent.
            Intent store = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.renrotec.bandhan", store.getDataString());
        } finally {
            startServer("1.1.6");
        }
    }

    /**
     * Swaps in a freshly shown dialog as pdLoading, so each step can be checked on its own dialog,
     * and returns it for the assertion.
     */
    private static ProgressDialog waiting(LoginActivity login) {
        login.pdLoading = new ProgressDialog(login);
        login.pdLoading.show();
        return login.pdLoading;
    }

    @Test
    public void failedStepsCloseTheWaitDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login answer without the user's details
        ProgressDialog dialog = waiting(login);
        // An answer with auth "true" and a token but no user fields must still dismiss the dialog.
        login.parsedata(new JSONObject().put("auth", "true").put("access_token", "t").toString());
        assertFalse(dialog.isShowing());
        // Group details without a participant
        dialog = waiting(login);
        login.parseUserGroupDetails(new JSONObject().put("access_token", "t").put("users", new JSONArray().put(new JSONObject())).toString());
        assertFalse(dialog.isShowing());
        // A refused group details request: the token is not this user's
        ProgressDialog refused = waiting(login);
        // The request is asynchronous, so the test polls until the dialog closes and only then
        // reads the toast.
        login.callUserGroupDetails("1002");
        waitFor(() -> !refused.isShowing());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }
}
