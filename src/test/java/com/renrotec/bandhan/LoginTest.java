package com.renrotec.bandhan;

import static com.renrotec.bandhan.ChatTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.Participant;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer("1.1.6");
    }

    @AfterClass
    public static void stop() throws Exception {
        stopServer();
    }

    @After
    public void tearDown() {
        closeAppSocket();
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheGroupList() throws Exception {
        MainActivity main = login("1001", "ravi@123");

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertEquals("1001", prefs.getString("userId", ""));
        assertEquals("Ravi", prefs.getString("firstName", ""));
        assertEquals("1", prefs.getString("cim", ""));
        assertFalse(prefs.getString("access_token", "").isEmpty());
        assertEquals("1001", new DatabaseHelper1(main).getMcaNumber().getMcaNumber());
        List<Participant> stored = new DatabaseHelper1(main).getAllParticipant();
        assertEquals(1, stored.size());
        assertEquals("North Team", stored.get(0).getDisplayName());
        waitFor(() -> main.mSocket.connected());
    }
}
