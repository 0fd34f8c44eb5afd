/*
 * Drives MainActivity's socket listeners from other clients (Peer) connected to the same server.
 * It covers incoming messages, message removal, status changes, the stored device token, and the
 * number of listeners and request threads across lifecycle changes. Every test first calls
 * loggedIn, which waits for the server's statusChanged broadcast. That wait means the app's socket
 * is registered for user 1001 before any peer sends, so no event can arrive before the app is able
 * to receive it.
 */
package com.renrotec.bandhan;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.iid.FirebaseInstanceId;
import com.renrotec.bandhan.utils.DatabaseHelper1;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The group list's socket listeners, with another user's client on the other side. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest extends ChatTestSupport {

    /** Logs in as Ravi and waits until the server has tied the app's socket to him. */
    private static MainActivity loggedIn() throws Exception {
        // The watcher subscribes to statusChanged before the login starts, so it cannot miss the
        // broadcast that the login's join causes.
        Peer watcher = new Peer("1006", "statusChanged");
        MainActivity main = login("1001", "ravi@123");
        watcher.heard("statusChanged");
        watcher.close();
        // After the join the list still has to load, and one row is expected for this user here.
        waitFor(() -> main.chatheadlist.getAdapter().getCount() == 1);
        return main;
    }

    @Test
    public void receivedMessageUpdatesItsRow() throws Exception {
        MainActivity main = loggedIn();
        Peer asha = new Peer("1002");
        // Sent only after loggedIn returns, so the row can change only through the live
        // messageReceived path and not through the initial load.
        asha.ask("sendMessage", textMessage("1002", "G1", "1", "lunch at one"));
        waitFor(() -> "Asha:lunch at one".equals(text(row(main, 0), R.id.usermsg)));
        // Only this one message is unread for the group in this test, so the badge reads "1".
        assertEquals("1", text(row(main, 0), R.id.msgcount));
        asha.close();
    }

    @Test
    public void removedMessageIsMarkedDeleted() throws Exception {
        MainActivity main = loggedIn();
        // Sent the way the image screen sends it: stored, then handed to the socket
        File image = File.createTempFile("sent", ".png");
        // A real PNG from the server's media directory is copied so that the upload carries valid
        // image content.
        Files.copy(Paths.get("stubs/server/media/u1002.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MessageFormat sent = new MessageFormat();
        sent.setUniqueId("1001");
        sent.setMessage(image.getName());
        sent.setMessageId("m-remove");
        sent.setParticipantType("1");
        sent.setToId("G1");
        sent.setSendimg(image.getPath());
        // A flag of "0" marks the message as not yet sent; the wait below passes only once the
        // stored copy's flag has turned to "1".
        sent.setFlagsend("0");
        DatabaseHelper1 store = new DatabaseHelper1(main);
        store.addMessageFormat(sent);
        // sendImage is called on a bare ChatHeadActivity instance, with main as the context it
        // works in.
        new ChatHeadActivity().sendImage(image.getPath(), sent, main);
        waitFor(() -> "1".equals(store.getAllMessageById("G1", "1").get(0).getFlagsend()));

        // Ravi removes it from another device; this one hears of it
        Peer otherDevice = new Peer("1001", "removeGroupMessageSuccess");
        // A second socket under the same user id 1001 emits the removal; after its success reply,
        // the app's stored copy must have its text replaced by ChatHeadActivity.deletedMsG.
        otherDevice.socket.emit("removeGroupMessage", new JSONObject().put("messageId", "m-remove").put("toId", "G1").put("fromId", "1001"));
        otherDevice.heard("removeGroupMessageSuccess");
        waitFor(() -> ChatHeadActivity.deletedMsG.equals(store.getAllMessageById("G1", "1").get(0).getMessage()));
        otherDevice.close();
    }

    @Test
    public void statusChangeUpdatesTheStoredAvatar() throws Exception {
        MainActivity main = loggedIn();
        MessageFormat fromSunil = new MessageFormat();
        fromSunil.setUniqueId("1003");
        // The stored avatar starts as "media/old.png"; connecting user 1003 makes the server
        // broadcast a status change, and the app writes the avatar from that event into the stored
        // message.
        fromSunil.setAvatar("media/old.png");
        fromSunil.setToId("1003");
        fromSunil.setParticipantType("0");
        DatabaseHelper1 store = new DatabaseHelper1(main);
        store.addMessageFormat(fromSunil);

        Peer sunil = new Peer("1003");
        waitFor(() -> "media/u1003.png".equals(store.getAllMessageById("1003", "0").get(0).getAvatar()));
        sunil.close();
    }

    @Test
    public void deviceTokenIsKeptForTheSocketHeaders() throws Exception {
        MainActivity main = loggedIn();
        // The device token from Firebase must have been saved under MYDEVICEID in the
        // MYDEVICEIDPREF preferences, where the socket headers read it.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, main.getSharedPreferences(MainActivity.MYDEVICEIDPREF, Context.MODE_PRIVATE)
                .getString(MainActivity.MYDEVICEID, ""));
    }

    /**
     * Counts live Volley NetworkDispatcher threads. A request queue starts its own dispatchers, so
     * an unchanged count shows that no new queue was created.
     */
    private static int requestThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof NetworkDispatcher ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theScreenHoldsOneSetOfListenersAndOneRequestQueue() throws Exception {
        Socket socket = ((ModicareApplication) RuntimeEnvironment.getApplication()).getSocket();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new one; exactly one listener per event
        // afterwards means the old instance removed its own before the new one added its own.
        screen.recreate();
        assertEquals(1, socket.listeners("messageReceived").size());
        assertEquals(1, socket.listeners("disconnect").size());
        int threads = requestThreads();
        // Two pause/resume cycles; a queue created on each resume would raise the thread count.
        screen.pause().resume().pause().resume();
        assertEquals(threads, requestThreads());
        screen.pause().stop().destroy();
        // After destroy no messageReceived listener may remain on the shared application socket.
        assertFalse(socket.hasListeners("messageReceived"));
    }
}
