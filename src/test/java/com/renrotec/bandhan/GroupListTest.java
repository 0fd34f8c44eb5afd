/*
 * Checks the group list screen against a running server: messages are seeded by other clients, a
 * user logs in, and the rows of chatheadlist, the no-group text, the new-chat button and the
 * cleared notifications are asserted. The seeding runs once for the whole class, so every test
 * sees the same unread counts. Rows arrive through asynchronous server replies, so each test logs
 * in with ChatTestSupport's login and polls with waitFor until the adapter holds the expected
 * number of rows before it reads them.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.NotificationCounter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends ChatTestSupport {

    /**
     * Runs once before all tests, and each Peer is closed right after sending so that only the
     * stored messages remain. User 1002 sends one message to group G1 (participant type "1") and
     * 1003 sends two direct messages to 1001 (type "0"), which produces the unread counts "1" and
     * "2" asserted below.
     */
    @BeforeClass
    public static void seedMessages() throws Exception {
        Peer asha = new Peer("1002");
        asha.ask("sendMessage", textMessage("1002", "G1", "1", "hello team"));
        asha.close();
        Peer sunil = new Peer("1003");
        sunil.ask("sendMessage", textMessage("1003", "1001", "0", "are you free"));
        sunil.ask("sendMessage", textMessage("1003", "1001", "0", "see you at 5"));
        sunil.close();
    }

    @Test
    public void rowsComeFromTheServerOnResume() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification and a stored counter with message id "m1" give the resume path
        // something to clear; the last two assertions of the block at the end check that both are
        // gone.
        notifications.notify(7, new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_camera).build());
        NotificationCounter counter = new NotificationCounter();
        counter.setNotificationCounter(1);
        counter.setMessageId("m1");
        new DatabaseHelper1(context).addNotification(counter);

        MainActivity main = login("1001", "ravi@123");
        // Two rows are expected, the direct chat with 1003 and group G1, and the assertions below
        // fix their order with the direct chat first.
        waitFor(() -> main.chatheadlist.getAdapter().getCount() == 2);

        View sunil = row(main, 0);
        assertEquals("Sunil Das", text(sunil, R.id.username));
        // The preview is the sender's first name, a colon, then the latest of the two messages,
        // which is the form getFirstName produces in HelpersTest.
        assertEquals("Sunil:see you at 5", text(sunil, R.id.usermsg));
        assertEquals("2", text(sunil, R.id.msgcount));
        // A message sent today shows as clock time, and the pattern accepts the AM/PM marker in
        // either case because the locale decides which one appears.
        assertTrue(text(sunil, R.id.msgtime).matches("\\d{1,2}:\\d{2} (AM|PM|am|pm)"));
        View team = row(main, 1);
        assertEquals("North Team", text(team, R.id.username));
        assertEquals("Asha:hello team", text(team, R.id.usermsg));
        assertEquals("1", text(team, R.id.msgcount));

        assertEquals(View.GONE, main.findViewById(R.id.tv_no_group).getVisibility());
        assertEquals(View.VISIBLE, main.fab.getVisibility());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(new DatabaseHelper1(context).getNotification().getMessageId());

        // The avatar opens the picture in a popup, the row opens the conversation
        team.findViewById(R.id.userimg).performClick();
        // ShadowDialog.getLatestDialog returns the most recently created dialog, so this checks
        // that the avatar click opened one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        team.performClick();
        // The conversation screen receives the row's display name under the "Name" extra.
        assertEquals("North Team", started(main, ChatHeadActivity.class).getStringExtra("Name"));
    }

    @Test
    public void userWithoutGroupsSeesNoGroupText() throws Exception {
        // User 1006 belongs to no group, so the list is hidden and the no-group text shown; the
        // button only has to be not VISIBLE, so both INVISIBLE and GONE pass.
        MainActivity main = login("1006", "neha@123");
        waitFor(() -> main.findViewById(R.id.tv_no_group).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.chatheadlist.getVisibility());
        assertNotEquals(View.VISIBLE, main.fab.getVisibility());
    }

    @Test
    public void newChatButtonIsHiddenWithoutListRights() throws Exception {
        // This user does have a row, so a hidden button here shows that its visibility follows the
        // user's rights and not whether the list is empty.
        MainActivity main = login("1005", "kiran@123");
        waitFor(() -> main.chatheadlist.getAdapter().getCount() == 1);
        assertNotEquals(View.VISIBLE, main.fab.getVisibility());
    }

    @Test
    public void groupsArrivingAfterAnEmptyStartAreShown() throws Exception {
        // The login intent is captured and the database emptied before MainActivity is built, so
        // the screen starts with no stored groups and must switch to showing them when the
        // server's reply arrives.
        Intent intent = started(fillLogin("1001", "ravi@123"), MainActivity.class);
        new DatabaseHelper1(RuntimeEnvironment.getApplication()).deleteAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.chatheadlist.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.chatheadlist.getVisibility());
        assertEquals(View.VISIBLE, main.fab.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_group).getVisibility());
    }

    @Test
    public void rowWithoutAnUnreadCountShowsNoBadge() throws Exception {
        MainActivity main = login("1001", "ravi@123");
        JSONObject asha = new JSONObject().put("userid", "1002").put("displayName", "Asha Mehta").put("participantType", "0");
        // Feeds parseUserGroupDetails directly with one participant whose metadata is empty, so no
        // unread count exists and the badge must be empty text rather than "0".
        main.parseUserGroupDetails(new JSONObject().put("access_token", "t")
                .put("users", new JSONArray().put(new JSONObject().put("participant", asha).put("metadata", new JSONObject()))).toString());
        assertEquals("Asha Mehta", text(row(main, 0), R.id.username));
        assertEquals("", text(row(main, 0), R.id.msgcount));
    }
}
