/*
 * Shows one conversation chosen by the id and participant type in its starting intent, loading
 * that conversation's stored messages into a list, and turns images the user picks into outgoing
 * image messages. Picked images are copied into the cache directory, wrapped as unsent messages
 * that carry the sender's details from loginPrefs, and handed as one list to ShowImageActivity.
 * sendImage is the sending half: it reads an image file, emits it over the application's socket
 * and marks the stored row sent when the server acknowledges. The static adapter and list view are
 * replaced on every onCreate, so they always belong to the conversation opened last.
 */
package com.renrotec.bandhan;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.imageviewer.ShowImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation, with a person or a group: its stored messages, the other side's name and
 * avatar, and the control that picks images to send.
 */
public class ChatHeadActivity extends AppCompatActivity {

    /**
     * MessageAdapter compares each message body with this exact text, so a stored message whose
     * body is this text is drawn as text even if it still has an image path.
     */
    public static final String deletedMsG = "This message was deleted";
    /**
     * Request code of the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_IMAGES = 1;

    // The open conversation's list, which ShowImageActivity adds sent messages to
    public static MessageAdapter messageAdapter;
    /**
     * Both statics are reassigned in onCreate, so opening a second conversation points them away
     * from the first one.
     */
    public static ListView messageListView;

    /**
     * Id of the person or group on the other side; it selects the stored messages and becomes the
     * toId of each message sent from here.
     */
    private String userid;
    /**
     * Group or person; it is stored on every message sent from here and picks the fallback avatar.
     */
    private String participantType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_head);

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        participantType = intent.getStringExtra("ParticipantType");
        final String avatar = intent.getStringExtra("avatar");

        TextView name = findViewById(R.id.chat_name);
        name.setText(intent.getStringExtra("Name"));

        // The constant is on the left of equals, so a missing ParticipantType extra gives the
        // person icon instead of throwing.
        int noAvatar = "1".equals(participantType) ? R.drawable.ic_group_black_24dp : R.drawable.ic_userlogo1;
        CircleImageView avatarView = findViewById(R.id.chat_avatar);
        Glide.with(this).load(avatar).dontAnimate().placeholder(noAvatar).error(noAvatar).into(avatarView);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent image = new Intent(ChatHeadActivity.this, ViewUserImageActivity.class);
                image.putExtra("avatar", avatar);
                startActivity(image);
            }
        });

        messageListView = findViewById(R.id.messageListView);
        // Messages are read from the store only once, here; later messages reach the screen only
        // by being added to messageAdapter.
        messageAdapter = new MessageAdapter(this, new DatabaseHelper1(getApplicationContext()).getAllMessageById(userid, participantType));
        messageListView.setAdapter(messageAdapter);

        findViewById(R.id.chat_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // With multiple selection allowed, the picker may answer with ClipData holding
                // several items instead of a single data URI, and onActivityResult handles both.
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, PICK_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // ClipData is checked first, and getData is used only when there is no ClipData, so a
        // picker that fills both is not counted twice.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The pattern writes a literal Z, so the formatter is set to UTC to make the text a true
        // UTC time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayList<MessageFormat> messages = new ArrayList<>();
        // The loop index goes into both the cache file name and the message id, so images copied
        // within the same millisecond still get distinct names and ids.
        for (int i = 0; i < uris.size(); i++) {
            // ShowImageActivity decodes each image from a file path, so the picked image is copied
            // to a file of this app first.
            File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                copy(getContentResolver().openInputStream(uris.get(i)), new FileOutputStream(file));
            } catch (IOException e) {
                Log.e("ChatHead", "image not read " + e);
                // An image that cannot be read is logged and skipped, and the rest of the pick
                // still goes on.
                continue;
            }
            MessageFormat messageFormat = new MessageFormat();
            messageFormat.setUniqueId(loginPreferences.getString("userId", ""));
            // Trimmed so that a missing part leaves no stray space: first name "A" with no last
            // name gives "A".
            messageFormat.setUsername((loginPreferences.getString("firstName", "") + " " + loginPreferences.getString("lastName", "")).trim());
            messageFormat.setAvatar(loginPreferences.getString("profileImage", ""));
            // For an image message the body is the cached file's name, not text typed by the user.
            messageFormat.setMessage(file.getName());
            messageFormat.setMsgtime(dateFormat.format(new Date()));
            // "0" marks the message unsent; the acknowledgement handler in sendImage later stores
            // "1".
            messageFormat.setFlagsend("0");
            // Millis and index are joined as text, so 5000 with index 2 gives "50002".
            messageFormat.setMessageId(System.currentTimeMillis() + "" + i);
            messageFormat.setParticipantType(participantType);
            messageFormat.setToId(userid);
            // This absolute path is what MessageAdapter draws and what sendImage later reads back.
            messageFormat.setSendimg(file.getAbsolutePath());
            messageFormat.setMessageType("image");
            messageFormat.setMimeType("image/jpeg");
            messageFormat.setIsDeleted("0");
            messages.add(messageFormat);
        }
        // Nothing opens when no image was picked or none could be read.
        if (!messages.isEmpty()) {
            Intent show = new Intent(this, ShowImageActivity.class);
            show.putExtra("MESSAGE_FORMAT", messages);
            startActivity(show);
        }
    }

    /**
     * Sends one image message through the app's socket. Works on an instance that was never
     * started: the socket and the store come from the context it is given. The stored row is
     * marked sent when the server acknowledges.
     */
    public void sendImage(String imagePath, final MessageFormat messageFormat, Context context) {
        // The cast assumes the app's Application class is the one holding the shared socket. The
        // application context is also kept for the acknowledgement, which may run after the caller
        // is gone.
        final Context appContext = context.getApplicationContext();
        Socket socket = ((ModicareApplication) appContext).getSocket();
        JSONObject data = new JSONObject();
        try {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // The whole file is read into memory and sent as a byte array under "image", next to
            // the message's fields.
            copy(new FileInputStream(imagePath), image);
            data.put("fromId", messageFormat.getUniqueId());
            data.put("fromName", messageFormat.getUsername());
            data.put("avatar", messageFormat.getAvatar());
            data.put("toId", messageFormat.getToId());
            data.put("participantType", messageFormat.getParticipantType());
            data.put("messageId", messageFormat.getMessageId());
            data.put("message", messageFormat.getMessage());
            data.put("dateSent", messageFormat.getMsgtime());
            data.put("messageType", messageFormat.getMessageType());
            data.put("mimeType", messageFormat.getMimeType());
            data.put("image", image.toByteArray());
        } catch (IOException | JSONException e) {
            Log.e("ChatHead", "image not sent " + e);
            return;
        }
        // The row flag changes only inside the acknowledgement, so a message the server never
        // acknowledges stays marked "0".
        socket.emit("sendMessage", new Object[]{data}, new Ack() {
            @Override
            public void call(Object... args) {
                // A new store helper is opened on each acknowledgement, from the application
                // context kept above.
                new DatabaseHelper1(appContext).updateFlagSendMessageFormat("1", messageFormat);
            }
        });
    }

    /**
     * Copies in 8192-byte chunks until read reports no more data. It closes both streams in
     * finally whether or not the copy succeeded, so callers pass streams they will not use again.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
