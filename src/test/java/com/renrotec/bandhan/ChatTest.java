/*
 * End-to-end Robolectric tests of sending images in a group conversation, run against a chat
 * server process that ChatTestSupport starts for the class. The main test logs in, opens the only
 * group, then picks, previews and sends two images. It checks them from another member's
 * connection, on the server's media link and in the local store. The second test opens a preview
 * of an image that cannot be decoded.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.UtilsInfo;
import com.renrotec.imageviewer.ShowImageActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestSupport {

    /**
     * The picker is given file URIs of temp copies, so the media files themselves are never
     * touched and the content resolver can open the copies.
     */
    private static Uri picture(String name) throws Exception {
        File file = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/server/media", name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    @Test
    public void picksSendsAndRelaysImages() throws Exception {
        // The other member connects and listens before the login, so no relayed message is missed.
        Peer asha = new Peer("1002", "messageReceived");
        MainActivity main = login("1001", "ravi@123");
        // This user's list is expected to hold exactly one conversation, the group.
        waitFor(() -> main.chatheadlist.getAdapter().getCount() == 1);
        row(main, 0).performClick();
        Intent conversation = started(main, ChatHeadActivity.class);
        ChatHeadActivity chat = Robolectric.buildActivity(ChatHeadActivity.class, conversation).setup().get();
        assertEquals("North Team", text(chat.getWindow().getDecorView(), R.id.chat_name));
        // The conversation starts with no stored messages.
        assertEquals(0, ChatHeadActivity.messageAdapter.getCount());

        chat.findViewById(R.id.chat_avatar).performClick();
        // The avatar extra is the full link the server gave for the group picture.
        assertEquals(UtilsInfo.base_url + "media/group.png", started(chat, ViewUserImageActivity.class).getStringExtra("avatar"));

        chat.findViewById(R.id.chat_attach).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        // Two items in ClipData exercise the multiple-selection path of onActivityResult.
        picked.setClipData(ClipData.newRawUri("", picture("u1003.png")));
        picked.getClipData().addItem(new ClipData.Item(picture("u1004.png")));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);

        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, started(chat, ShowImageActivity.class)).setup().get();
        TextView counter = show.findViewById(R.id.tv_count);
        // The preview counts pages from 1, so the second page reads "2 / 2".
        assertEquals("1 / 2", counter.getText().toString());
        ((ViewPager) show.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("2 / 2", counter.getText().toString());

        show.findViewById(R.id.fab_send).performClick();
        assertTrue(show.isFinishing());
        // Sending adds both messages to the open conversation's static adapter and closes the
        // preview.
        assertEquals(2, ChatHeadActivity.messageAdapter.getCount());

        // The server relays each image to the group's other members and serves it
        waitFor(() -> asha.count("messageReceived") == 2);
        JSONObject message = asha.heard("messageReceived").getJSONObject("message");
        assertEquals("1001", message.getString("fromId"));
        assertEquals("G1", message.getString("toId"));
        assertEquals("Ravi Kumar", message.getString("fromName"));
        // heard returns the last matching event, which is the second image, so its served bytes
        // must equal u1004.png. downloadUrl is relative to base_url.
        try (InputStream served = new URL(UtilsInfo.base_url + message.getString("downloadUrl")).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/u1004.png")), served.readAllBytes());
        }

        // Each stored row is marked sent once the server acknowledges it
        DatabaseHelper1 store = new DatabaseHelper1(chat);
        // The flags turn "1" only through the server's acknowledgements, so this waits rather than
        // checking once.
        waitFor(() -> {
            List<com.renrotec.bandhan.MessageFormat> rows = store.getAllMessageById("G1", "1");
            return rows.size() == 2 && "1".equals(rows.get(0).getFlagsend()) && "1".equals(rows.get(1).getFlagsend());
        });

        // Opened again, the conversation shows the stored images
        ChatHeadActivity again = Robolectric.buildActivity(ChatHeadActivity.class, conversation).setup().get();
        assertEquals(2, ChatHeadActivity.messageAdapter.getCount());
        // A null convertView makes the adapter inflate a fresh row. The image view shows because
        // the stored row keeps its file path.
        View first = ChatHeadActivity.messageAdapter.getView(0, null, again.findViewById(R.id.messageListView));
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_image).getVisibility());
        asha.close();
    }

    @Test
    public void unreadableImageStillOpensThePreview() {
        // As on a device, a file that is gone decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MessageFormat gone = new MessageFormat();
        // Only the image path is set, and it names a file that does not exist.
        gone.setSendimg(new File("gone.png").getAbsolutePath());
        ArrayList<MessageFormat> picked = new ArrayList<>();
        picked.add(gone);
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, new Intent().putExtra("MESSAGE_FORMAT", picked)).setup().get();
        // The preview still counts the undecodable page, so the screen opens instead of failing.
        assertEquals("1 / 1", ((TextView) show.findViewById(R.id.tv_count)).getText().toString());
    }
}
