/*
 * Checks UserListforChatActivity. The new-chat button opens it; its two buttons load the employee
 * and consultant lists from the server; tapping a row starts a chat with that user. The buttons'
 * visibility follows the "cim" and "eim" extras, and a missing network produces a toast instead of
 * a request.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserListTest extends ChatTestSupport {

    /**
     * Builds every row through the adapter's getView with no recycled view and joins the username
     * texts with ';', so three names give "A;B;C;" with a trailing separator.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.username)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void employeeAndConsultantListsComeFromTheServer() throws Exception {
        MainActivity main = login("1001", "ravi@123");
        main.fab.performClick();
        // Built from the intent MainActivity started, so the user id and rights extras come from
        // the login.
        UserListforChatActivity users = Robolectric.buildActivity(UserListforChatActivity.class,
                started(main, UserListforChatActivity.class)).setup().get();
        ListView list = users.findViewById(R.id.chatalluserlist);

        users.findViewById(R.id.tv_elist).performClick();
        // Both lists share one ListView, so each wait is on the count of the list just requested:
        // 3 employees, then 2 consultants.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Asha Mehta;Kiran Rao;Neha Joshi;", names(list));

        users.findViewById(R.id.tv_clist).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sunil Das;Meena Iyer;", names(list));

        // The second consultant row is user 1004, and its id and name travel to the chat screen as
        // extras.
        list.getAdapter().getView(1, null, list).performClick();
        Intent chat = started(users, ChatHeadActivity.class);
        assertEquals("1004", chat.getStringExtra("userid"));
        assertEquals("Meena Iyer", chat.getStringExtra("Name"));
    }

    @Test
    public void listButtonsFollowTheUsersRights() {
        // With "cim" "0" and "eim" "1" only the employee button shows; the consultant one is
        // INVISIBLE, so it still keeps its place in the layout.
        Intent intent = new Intent().putExtra("userid", "1002").putExtra("cim", "0").putExtra("eim", "1");
        UserListforChatActivity users = Robolectric.buildActivity(UserListforChatActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, users.findViewById(R.id.tv_elist).getVisibility());
        assertEquals(View.INVISIBLE, users.findViewById(R.id.tv_clist).getVisibility());
    }

    @Test
    public void noConnectionAsksToCheckTheInternet() {
        Intent intent = new Intent().putExtra("userid", "1001").putExtra("cim", "1").putExtra("eim", "1");
        UserListforChatActivity users = Robolectric.buildActivity(UserListforChatActivity.class, intent).setup().get();
        // A null active network makes the screen see no connection, and the check happens on the
        // click before any request is made.
        shadowOf((ConnectivityManager) users.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        users.findViewById(R.id.tv_elist).performClick();
        assertEquals("Please check internet", ShadowToast.getTextOfLatestToast());
    }
}
