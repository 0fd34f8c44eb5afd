/*
 * Runs DatabaseHelper1 against Robolectric's Android SQLite and checks five behaviours:
 * participants are kept one row per user and type, a message row reads back with every column in
 * place, removal and avatar updates reach the stored messages and the replies that quote them, the
 * send flag matches only the same message, and deleteSequence restarts notification ids. Each test
 * gets its own helper from open(). The two builders fill only the fields the assertions read.
 */
package com.renrotec.bandhan.utils;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.renrotec.bandhan.ChatHeadActivity;
import com.renrotec.bandhan.MessageFormat;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelper1Test {

    private DatabaseHelper1 store;

    @Before
    public void open() {
        // Built on the Robolectric application context, so the helper opens its database without a
        // device.
        store = new DatabaseHelper1(RuntimeEnvironment.getApplication());
    }

    private static Participant participant(String userid, String type, String name) {
        Participant participant = new Participant();
        participant.setUserid(userid);
        participant.setParticipantType(type);
        participant.setDisplayName(name);
        return participant;
    }

    /**
     * The sender id goes into uniqueId. Every message built here is a group message (type "1")
     * that is not yet sent (flag "0").
     */
    private static MessageFormat message(String toId, String messageId, String fromId, String text) {
        MessageFormat message = new MessageFormat();
        message.setToId(toId);
        message.setMessageId(messageId);
        message.setUniqueId(fromId);
        message.setMessage(text);
        message.setParticipantType("1");
        message.setFlagsend("0");
        return message;
    }

    @Test
    public void oneParticipantRowPerUserAndType() {
        // Five adds cover three distinct (userid, type) pairs: (1003, 0), (1003, 1) and (O'Neil,
        // 0). A later add for an existing pair must replace the display name, not add a row. The
        // apostrophes check that quotes in values do not break the statements.
        store.addParticipant(participant("1003", "0", "Sunil"));
        store.addParticipant(participant("1003", "0", "Sunil Das"));
        store.addParticipant(participant("1003", "1", "Sunil's group"));
        store.addParticipant(participant("O'Neil", "0", "Pat O'Neil"));
        store.addParticipant(participant("O'Neil", "0", "Pat"));

        List<Participant> rows = store.getAllParticipant();
        // Three rows, one per pair. The loop then expects the last name written for each repeated
        // pair: "Sunil Das" and "Pat".
        assertEquals(3, rows.size());
        for (Participant row : rows) {
            if (row.getUserid().equals("1003") && row.getParticipantType().equals("0")) {
                assertEquals("Sunil Das", row.getDisplayName());
            } else if (row.getUserid().equals("O'Neil")) {
                assertEquals("Pat", row.getDisplayName());
            }
        }
    }

    @Test
    public void chatHistoryReadsEveryColumnInItsPlace() {
        // All 24 values differ, so any two columns written or read in swapped places make the
        // array comparison fail. "to'id" also puts a quote into the lookup key.
        String[] sent = {"unique", "user", "text", "avatar", "time", "flag", "id", "type", "to'id", "status", "image",
                "replyName", "replyFrom", "replyTo", "replyText", "replyDate", "replyId", "messageType", "replyUrl",
                "deleted", "replyDeleted", "replyAvatar", "replyChatType", "mime"};
        // Arguments are passed in the order of the array. The getters in the assertion below are
        // listed in that same order.
        MessageFormat message = new MessageFormat(sent[0], sent[1], sent[2], sent[3], sent[4], sent[5], sent[6], sent[7],
                sent[8], sent[9], sent[10], sent[11], sent[12], sent[13], sent[14], sent[15], sent[16], sent[17], sent[18],
                sent[19], sent[20], sent[21], sent[22], sent[23]);
        // Chat type is not a constructor argument, so it is set and checked on its own.
        message.setChatType("chatType");
        store.addMessageFormat(message);

        List<MessageFormat> rows = store.getAllMessageById("to'id", "type");
        assertEquals(1, rows.size());
        MessageFormat read = rows.get(0);
        assertArrayEquals(sent, new String[]{read.getUniqueId(), read.getUsername(), read.getMessage(), read.getAvatar(),
                read.getMsgtime(), read.getFlagsend(), read.getMessageId(), read.getParticipantType(), read.getToId(),
                read.getStatus(), read.getSendimg(), read.getReplyDisplayName(), read.getReplyFromId(), read.getReplyToId(),
                read.getReplyMessage(), read.getReplyMessageDate(), read.getReplyMessageId(), read.getMessageType(),
                read.getReplyDownloadUrl(), read.getIsDeleted(), read.getIsReplyDeleted(), read.getReplyAvatar(),
                read.getReplyChatType(), read.getMimeType()});
        assertEquals("chatType", read.getChatType());
        // The same toId with another participant type finds nothing, so the lookup filters on both
        // values.
        assertTrue(store.getAllMessageById("to'id", "0").isEmpty());
    }

    @Test
    public void removedMessagesAndNewAvatarsReachEveryRow() {
        // m1 is sent by 1001 into group G1. m2, from 1002, is a reply that quotes m1 by id, sender
        // and text.
        store.addMessageFormat(message("G1", "m1", "1001", "photo.jpg"));
        MessageFormat reply = message("G1", "m2", "1002", "nice");
        reply.setReplyToId("G1");
        reply.setReplyMessageId("m1");
        reply.setReplyFromId("1001");
        reply.setReplyMessage("photo.jpg");
        store.addMessageFormat(reply);

        // What the group list does when it hears that m1 was removed
        assertEquals(1, store.updateChatData("1", null, null, "G1", ChatHeadActivity.deletedMsG, "m1", "1001", null));
        // Exactly one row is expected to change: m2, whose reply fields point at m1 from 1001.
        assertEquals(1, store.updateReplyData("1", "G1", ChatHeadActivity.deletedMsG, "m1", "1001", "media/u1001.png"));
        // One row: only m2 was sent by 1002.
        assertEquals(1, store.updateAvatar("1002", "media/new.png"));

        // Rows are expected in insertion order, so index 0 is m1 and index 1 is m2.
        List<MessageFormat> rows = store.getAllMessageById("G1", "1");
        assertEquals(ChatHeadActivity.deletedMsG, rows.get(0).getMessage());
        assertEquals("nice", rows.get(1).getMessage());
        assertEquals(ChatHeadActivity.deletedMsG, rows.get(1).getReplyMessage());
        assertEquals("media/new.png", rows.get(1).getAvatar());
    }

    @Test
    public void sendFlagIsSetOnlyOnTheSameMessage() {
        MessageFormat sent = message("G1", "m1", "1001", "photo.jpg");
        store.addMessageFormat(sent);
        // With the text changed, the update finds no row (0). This shows that it matches on
        // message text as well as ids.
        sent.setMessage("other.jpg");
        assertEquals(0, store.updateFlagSendMessageFormat("1", sent));
        sent.setMessage("photo.jpg");
        assertEquals(1, store.updateFlagSendMessageFormat("1", sent));
        assertEquals("1", store.getAllMessageById("G1", "1").get(0).getFlagsend());
    }

    @Test
    public void deleteSequenceRestartsNotificationIds() {
        for (String id : new String[]{"n1", "n2"}) {
            NotificationCounter counter = new NotificationCounter();
            counter.setNotificationCounter(1);
            counter.setMessageId(id);
            store.addNotification(counter);
        }
        // Rows are cleared with a direct delete, bypassing the helper. Only deleteSequence can
        // then account for the next insert getting id 1, after ids were already handed to n1 and
        // n2.
        store.getWritableDatabase().delete("table_notification", null, null);
        store.deleteSequence();
        NotificationCounter counter = new NotificationCounter();
        counter.setNotificationCounter(1);
        counter.setMessageId("n3");
        store.addNotification(counter);

        // Reads the stored notification_id column straight from the table.
        Cursor cursor = store.getReadableDatabase().rawQuery("SELECT notification_id FROM table_notification", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
