/*
 * Shows the home list of conversations: one row per participant, either a single user or a group,
 * where participantType "1" marks a group. On create, the list is filled from the local database
 * through DatabaseHelper1. On each resume, a Volley GET refreshes it from the server, and
 * parseUserGroupDetails rewrites the participant table and swaps in a new adapter. A socket held
 * by the application object delivers live events: new messages change the in-memory rows, while
 * deletions and avatar changes go to the database. Listeners are attached in onCreate and detached
 * in onDestroy. The screen also clears notifications and the launcher badge, requests storage and
 * camera permissions, stores the Firebase token and handles logout.
 */
package com.renrotec.bandhan;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ceylonlabs.imageviewpopup.ImagePopup;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.Message;
import com.renrotec.bandhan.utils.Participant;
import com.renrotec.bandhan.utils.UtilsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Toolbar maintoolbar;
    public ArrayList<Message> mymessageArrayList;
    private Boolean hasConnection = false;
    private TextView tv_no_group;

    /**
     * Preference key under which the Firebase token is stored in the MYDEVICEIDPREF file;
     * callUserGroupDetails reads it back and sends it as the DeviceToken header.
     */
    public static final String MYDEVICEID= "my_deviceidjslkj";
    public static final String MYDEVICEIDPREF = "mydeviceid_pref";
    /**
     * The "loginPrefs" file holds userId, access_token, cim and eim; logout clears the whole file.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set from the intent's "Email" extra, giving "" when the extras exist but lack the key and
     * "false" when the activity starts with no extras at all.
     */
    String email = "false";
    private String ACCESS_TOKEN;
    private static final String MSG_COUNT = "MSG_COUNT";
    private static final String PRE_MSG = "PRE_MSG";

    /**
     * The list the adapter reads on every call, so reassigning this field and then notifying or
     * resetting the adapter changes what is shown; socket updates change its entries in place.
     */
    public List<Participant> participantArrayList;
    ParticipantAdapter participantAdapter;
    public ListView chatheadlist;
    /**
     * Static, and reread from loginPrefs in both onCreate and onResume, so it tracks the currently
     * stored login; it is "" when no userId is stored.
     */
    public static String myuserid;
    public DatabaseHelper1 databaseHelper1;
    AlertDialog.Builder builder1;
    String deviceId;

    /**
     * Taken from the application object rather than created here; every on() in onCreate is
     * matched by an off() with the same listener object in onDestroy.
     */
    Socket mSocket;
    /**
     * Created in onCreate and stopped in onDestroy; every group-details request goes through it.
     */
    RequestQueue queue;

    FloatingActionButton fab;

    /**
     * Order matters here: views and socket first, then unread-badge state and notifications are
     * reset, prefs are read, and permissions are requested. Next come socket listeners, then the
     * stored participant list, so rows appear before onResume fetches fresh data from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mainchat);

        maintoolbar = findViewById(R.id.main_toolbar);
        mSocket = ((ModicareApplication) getApplicationContext()).getSocket();
        setSupportActionBar(maintoolbar);

        // Resets the stored unread-message count to 0 and, because putStringSet with null acts as
        // remove, drops the stored set of previous messages.
        saveInt(getApplicationContext(),0);
        saveString(getApplicationContext(),null);

        tv_no_group = findViewById(R.id.tv_no_group);

        setTitle("");
        ShortcutBadger.removeCount(MainActivity.this);
        // Clearing the notification table and the system notifications sits in a try whose
        // failures are ignored, so the screen still opens; the helper is closed either way.
        DatabaseHelper1 helper = new DatabaseHelper1(getApplicationContext());
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete("table_notification", null, null);
                helper.deleteSequence();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }catch (Exception e){
            }
        helper.close();
        sharedPreferences = getSharedPreferences(MYDEVICEIDPREF, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);

        loginPrefsEditor = loginPreferences.edit();
        // An empty string here means no user is logged in, and it becomes part of the request URL
        // in callUserGroupDetails.
        myuserid = loginPreferences.getString("userId", "");
        ACCESS_TOKEN = loginPreferences.getString("access_token", "");



        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras; the resulting
        // NullPointerException is caught and email falls back to "false".
        try {
            email = extras.getString("Email", "");
        } catch (Exception E) {
            email = "false";
        }

        // Dexter checks permissions asynchronously, so the rest of onCreate continues without
        // waiting for the user's answer.
        firstTimeReadAndWrite();
        mymessageArrayList = new ArrayList<>();

        // Each event name is bound to a listener field; removeGroupMessage serves three events,
        // and onConnectError serves both connect_error and connect_timeout.
        mSocket.connect();
        mSocket.on("messageReceived", onNewMessage);
        mSocket.on("messageRemoved", removeGroupMessage);
        mSocket.on("removeGroupMessageSuccess", removeGroupMessage);
        mSocket.on("removeGroupMessageFailed", removeGroupMessage);
        mSocket.on("statusChanged", onSuccessProfileUpdate);
        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        databaseHelper1 = new DatabaseHelper1(getApplicationContext());
        queue = Volley.newRequestQueue(getApplicationContext());

        // Loads the last saved participants so the list can show before the network refresh
        // started in onResume returns.
        participantArrayList = databaseHelper1.getAllParticipant();

        // The token arrives asynchronously, and a listener tied to the activity this way is
        // dropped when the activity stops. It is stored only when non-null, so a request sent
        // before it arrives uses the "'" fallback in callUserGroupDetails.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        deviceId = instanceIdResult.getToken();
                        Log.d("DEVICETOKEN",deviceId);
                        if(deviceId != null ){
                            editor.putString(MYDEVICEID, deviceId);
                            editor.apply();
                        }
                    }
                });

        // One adapter instance is shared by onCreate and onNewMessage; parseUserGroupDetails
        // replaces it with a new one.
        participantAdapter = new ParticipantAdapter();
        chatheadlist = findViewById(R.id.chatheadlist);
        chatheadlist.setAdapter(participantAdapter);

        fab = findViewById(R.id.fab);
        String cim = loginPreferences.getString("cim","");
        String eim = loginPreferences.getString("eim","");
        // The button is hidden only when both flags are exactly "0" (case ignored). For example,
        // cim "0" with eim "1" shows it, and missing keys give "", which also shows it.
        if(cim.equalsIgnoreCase("0") && eim.equalsIgnoreCase("0")){
            fab.hide();
        }else{
            fab.show();
        }

        // An empty list overrides the show() above: the list and the button are hidden and
        // tv_no_group is shown.
        if (participantArrayList.size() > 0) {
            tv_no_group.setVisibility(View.GONE);
        } else {
            tv_no_group.setVisibility(View.VISIBLE);
            chatheadlist.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }

        // cim and eim are the values read at creation time, passed on unchanged to the user-picker
        // screen together with the user id.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, UserListforChatActivity.class);
                i.putExtra("userid", myuserid);
                i.putExtra("cim", cim);
                i.putExtra("eim", eim);
                startActivity(i);
            }
        });


    }

    /**
     * Opens the chat screen for one participant. The avatar is prefixed with UtilsInfo.base_url,
     * so an empty avatar passes the base URL alone.
     */
    private void popupdetails(Participant participant) {
        Intent in = new Intent(MainActivity.this, ChatHeadActivity.class);
        in.putExtra("userid", participant.getUserid());
        in.putExtra("avatar", UtilsInfo.base_url+participant.getAvatar());
        in.putExtra("Name", participant.getDisplayName());
        in.putExtra("ParticipantType", participant.getParticipantType());
        in.putExtra("groupType", participant.getGroupType());
        in.putExtra("isActive", participant.getIsActive());
        in.putExtra("mobileNo", participant.getMobileNo());
        in.putExtra("mcaNo", participant.getMcaNo());
        in.putExtra("isConsultant", participant.getIsConsultant());
        startActivity(in);
    }

    /**
     * Reloads the user id and clears the badge, the notification table and the system
     * notifications before requesting fresh group details. The request sits in the same try as
     * those steps, so an exception in any of them skips it. The message-notification table is
     * cleared in its own try, so its outcome does not depend on the first block.
     */
    @Override
    protected void onResume() {
        super.onResume();

        myuserid = loginPreferences.getString("userId", "");
        DatabaseHelper1 helper = new DatabaseHelper1(getApplicationContext());
        // The database is opened outside the try blocks, so a failure to open it is not caught
        // here.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ShortcutBadger.removeCount(MainActivity.this);
            db.delete("table_notification", null, null);
            helper.deleteSequence();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            callUserGroupDetails(myuserid);
        }catch (Exception e){

        }try{
            db.delete("notification_message_chat_table", null, null);
        } catch (Exception e){

        }
        helper.close();


    }

    /**
     * Fetches the user's groups from the server. The URL is usergroupdetails + userId +
     * "/android/1.1.6", and the response may be a JSON array or a JSON object. Either shape is
     * first checked for an invalidVersion flag: "true" sends the user to the store listing, an
     * empty or missing flag leads to parseUserGroupDetails, and any other value does nothing.
     * Network errors are only logged.
     */
    public void callUserGroupDetails(String userId){
        // "'" is the fallback when no token has been stored.
        String deviceid = sharedPreferences.getString(MYDEVICEID,"'");
        Log.d("LOGIN","Called"+deviceid);

        String url = UtilsInfo.usergroupdetails + userId + "/android/1.1.6";

        // The shared static token is copied from prefs only when the stored token is longer than
        // one character.
        if (loginPreferences.getString("access_token", "").length() > 1) {
            LoginActivity.ACCESS_TOKEN = loginPreferences.getString("access_token", "");
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("JsonObject", "" + response);
                try {
                    // Array shape: invalidVersion is reset on every pass, so only the last element
                    // decides. For example, [{"invalidVersion":"true"},{}] ends with "" and goes
                    // to parsing.
                    JSONArray responseJsonArray = new JSONArray(response);
                    String  invalidVersion = "";
                    for (int index=0; index < responseJsonArray.length(); index++) {
                        JSONObject jsonObject = responseJsonArray.getJSONObject(index);
                        invalidVersion = "";
                        try{
                            invalidVersion = jsonObject.getString("invalidVersion");
                        }catch (Exception ex){
                        }
                    }
                    // A non-empty value other than "true", such as "false", takes neither branch,
                    // so the list is not refreshed.
                    if(!TextUtils.isEmpty(invalidVersion)){
                        if(invalidVersion.equalsIgnoreCase("true")){

                            Toast.makeText(MainActivity.this, "Please Update Your App", Toast.LENGTH_SHORT).show();
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // The market: URI opens the store app when one is installed; if
                                // none handles it, ActivityNotFoundException leads to the web URL
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                        }
                    }else{
                        parseUserGroupDetails("" + response);
                    }

                } catch (JSONException ex) {
                    // Object shape: the flag is read from the first element of "users". A missing
                    // key, a missing array or an empty array throws JSONException, and the catch
                    // below then parses the full response anyway.
                    try{
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("users");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String  invalidVersion = jsonObject.getString("invalidVersion");
                        if(!TextUtils.isEmpty(invalidVersion)){
                            if(invalidVersion.equalsIgnoreCase("true")){
                                Toast.makeText(MainActivity.this, "Please Update Your App", Toast.LENGTH_SHORT).show();
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }else{
                            parseUserGroupDetails("" + response);
                        }
                    }catch (JSONException ex1){
                        ex1.printStackTrace();
                        // The message logged is the outer exception's, the one raised when the
                        // response was not an array.
                        Log.e("invalidVersion", "" + ex.getMessage());
                        parseUserGroupDetails("" + response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("JsonObject", "" + error);
            }
        }){
            // Headers are built when Volley sends the request: the package name as Origin, the
            // token captured above as DeviceToken, and the access token read fresh from prefs as
            // x-auth-token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> mHeaders = new HashMap<>();
                mHeaders.put("Origin",getApplicationContext().getPackageName());
                mHeaders.put("DeviceToken",deviceid);
                Log.e("accesstoken"," = "+ LoginActivity.ACCESS_TOKEN);
                mHeaders.put("x-auth-token", loginPreferences.getString("access_token", ""));
                return mHeaders;
            }
        };
        // A 15000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    //parsing groups
    public ArrayList parseUserGroupDetails(String data) {
        // Expects an object with "access_token" and a "users" array. It stores the token, empties
        // the participant table, and then, for each user, saves a Participant to the database and
        // to the returned list. Finally the field becomes the parsed list and a new adapter is
        // set. A missing token or users array throws before deleteAll, leaving the database and
        // screen as they were; a failure midway keeps the entries saved so far.
        ArrayList<Participant> participantList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(data);
            JSONArray jsonArray = object.getJSONArray("users");
            // commit() writes synchronously, so the read on the next line already sees the new
            // token.
            loginPrefsEditor.putString("access_token", object.getString("access_token"));
            loginPrefsEditor.commit();
            LoginActivity.ACCESS_TOKEN = loginPreferences.getString("access_token", "");
            try {
                // A failure to empty the table is ignored and parsing continues.
                databaseHelper1.deleteAll();
            } catch (Exception ex) {
            }
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // getJSONObject throws JSONException when "participant" is missing, which ends the
                // whole loop through the outer catch.
                JSONObject jsonObjectParticipant = jsonObject.getJSONObject("participant");
                if (jsonObjectParticipant != null) {
                    Participant participant = new Participant();
                    participant.setSid(getObjectvalue(jsonObjectParticipant, "id"));
                    participant.setUserid(getObjectvalue(jsonObjectParticipant, "userid"));
                    participant.setDisplayName(getObjectvalue(jsonObjectParticipant, "displayName"));
                    participant.setStatus(getObjectvalue(jsonObjectParticipant, "status"));
                    participant.setAvatar(getObjectvalue(jsonObjectParticipant, "avatar"));
                    participant.setGroupType(getObjectvalue(jsonObjectParticipant, "groupType"));
                    participant.setIsActive(getObjectvalue(jsonObjectParticipant, "isActive"));
                    participant.setParticipantType(getObjectvalue(jsonObjectParticipant, "participantType"));
                    participant.setMobileNo(getObjectvalue(jsonObjectParticipant, "mobileNo"));
                    participant.setMcaNo(getObjectvalue(jsonObjectParticipant, "mcaNo"));
                    participant.setIsConsultant(getObjectvalue(jsonObjectParticipant, "isConsultant"));
                    participant.setLastmessage(getObjectvalue(jsonObjectParticipant, "message"));
                    participant.setLastmsgtime(getObjectvalue(jsonObjectParticipant, "interactionDate"));
                    // Only groups (participantType "1") carry a creator and creation date.
                    if (getObjectvalue(jsonObjectParticipant, "participantType").equalsIgnoreCase("1")) {
                        participant.setCreatedBy(getObjectvalue(jsonObjectParticipant, "createdBy"));
                        participant.setCreatedDate(getObjectvalue(jsonObjectParticipant, "createdDate"));
                    }
                    // A missing "metadata" key gives "" from getObjectvalue, and new
                    // JSONObject("") throws, ending the parse at this entry.
                    JSONObject metadata = new JSONObject(getObjectvalue(jsonObject, "metadata"));
                    String totalUnreadMessages = getObjectvalue(metadata,"totalUnreadMessages");
                    if(!TextUtils.isEmpty(totalUnreadMessages)) {
                        // Any non-empty value is stored: a value other than "0" passes the first
                        // test without being parsed, and "0" passes the second. For example, "3"
                        // and "0" are both stored, while "" leaves the count unset.
                        if(!totalUnreadMessages.equalsIgnoreCase("0") || Integer.parseInt(totalUnreadMessages) >= 0)
                         participant.setMsgcount(totalUnreadMessages);
                    }
                    databaseHelper1.addParticipant(participant);
                    participantList.add(participant);
                    // The table is reread after each insert so the empty-state view, the list and
                    // the floating button match what has been saved so far.
                    participantArrayList = databaseHelper1.getAllParticipant();
                    if (participantArrayList.size() > 0) {
                        tv_no_group.setVisibility(View.GONE);
                        chatheadlist.setVisibility(View.VISIBLE);
                        // The same rule as in onCreate: the button is shown unless both cim and
                        // eim are "0".
                        if (!(loginPreferences.getString("cim","").equalsIgnoreCase("0") && loginPreferences.getString("eim","").equalsIgnoreCase("0"))) {
                            fab.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_no_group.setVisibility(View.VISIBLE);
                        chatheadlist.setVisibility(View.GONE);
                        fab.setVisibility(View.GONE);
                    }
                }
            }

            List<Participant> list = participantArrayList;

            List<Participant> listdb = new ArrayList<Participant>(participantArrayList);
            List<Participant> listjson = new ArrayList<Participant>(list);

            List<Participant> tempdb = new ArrayList<Participant>(listdb);
            List<Participant> tempjson = new ArrayList<Participant>(listjson);

            tempdb.removeAll(listjson);
            tempjson.removeAll(listdb);

            System.out.println("Brijesh   "+tempdb);
            System.out.println("Brijesh   1"+tempjson);

            // The screen ends up showing the parsed list in server order, not the database reread,
            // through a freshly created adapter.
            participantArrayList = participantList;
            ParticipantAdapter adapter = new ParticipantAdapter();
            chatheadlist.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even after a JSONException, holding whatever entries were parsed before it.
        return participantList;
    }


    /**
     * Returns the value as a string, with "" in place of a JSON null, a missing key or a null
     * object. For example, {"avatar":null} gives "", and {"isActive":true} gives "true".
     */
    private String getObjectvalue(JSONObject object, String key) {
        try {
            String data = object.getString(key);
            if (!data.equals("null"))
                return data;
            return "";
        } catch (NullPointerException exp) {
            return "";
        } catch (JSONException exp) {
            return "";
        }
    }

    /**
     * Compares the given class name against the services reported as running; on recent Android
     * versions, getRunningServices reports only the caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Every listener that onCreate put on the shared socket is detached, on a configuration
        // change too, since onCreate puts them on again.
        if (isFinishing()) {
            Log.i("Modicare", "onDestroy: ");
        }
        // Each off() must pass the same listener object used in onCreate for the right
        // registration to be removed.
        mSocket.off("messageReceived", onNewMessage);
        mSocket.off("messageRemoved", removeGroupMessage);
        mSocket.off("removeGroupMessageSuccess", removeGroupMessage);
        mSocket.off("removeGroupMessageFailed", removeGroupMessage);
        mSocket.off("statusChanged", onSuccessProfileUpdate);
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        // Stops dispatch from the queue, so pending group-detail responses are not delivered after
        // the activity is gone.
        queue.stop();
    }

    /**
     * Socket callbacks run off the main thread, so the work is posted to the UI thread. The row to
     * update is found and changed in memory only: its last message, time and unread count. The
     * next parseUserGroupDetails replaces it with server data.
     */
    Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every listed key is read with getString, so a payload missing any one of
                    // them throws; the catch then returns and no row changes.
                    JSONObject data = (JSONObject) args[0];
                    JSONObject jsonMessage,jsonobjectUser = null;

                    try {
                        jsonobjectUser = data.getJSONObject("user").getJSONObject("participant");
                        jsonMessage = data.getJSONObject("message");

                        String nickName = jsonobjectUser.getString("displayName");
                        String profilepic = jsonobjectUser.getString("chatMedia");
                        String avatar = jsonMessage.getString("avatar");
                        String type = jsonMessage.getString("type");
                        String fromId = jsonMessage.getString("fromId");
                        String toId = jsonMessage.getString("toId");
                        String message = jsonMessage.getString("message");
                        Log.d("Socket", message);
                        String dateSent = jsonMessage.getString("dateSent");
                        String dateSeen = jsonMessage.getString("dateSeen");
                        String participanttype = jsonMessage.getString("participantType");
                        String messageId = jsonMessage.getString("messageId");
                        String fromName = jsonMessage.getString("fromName");
                        String name =  getFirstName(fromName);
                        // The preview is the sender's first name plus a colon before the text. For
                        // example, fromName "Alex Kim" and message "hi" give "Alex:hi".
                        message = name + message;
                        Log.d("String MessageId", messageId);
                        String replyFromId = jsonMessage.getString("replyFromId");
                        String replyToId = jsonMessage.getString("replyToId");
                        String replyFromName = jsonMessage.getString("displayName");
                        String replyMessage = jsonMessage.getString("replyMessage");
                        String replyMessageId = jsonMessage.getString("replyMessageId");
                        String replyMessageDate = jsonMessage.getString("replyMessageDate");

                        for (Participant p : participantArrayList) {
                            // A group message (type "1") is matched on toId, the group, while a
                            // direct message is matched on fromId, the sender; the participant
                            // type must match too.
                            if (participanttype.equalsIgnoreCase("1")) {
                                if (p.getUserid().equals(toId) && p.getParticipantType().equals(participanttype)) {
                                    p.setLastmessage(message);
                                    p.setLastmsgtime(dateSent);
                                    // A null count is treated as "0", so the first message gives
                                    // "1" and "2" becomes "3"; a non-numeric count throws and ends
                                    // the update through the catch.
                                    p.setMsgcount((Integer.parseInt(p.getMsgcount() == null ? "0" : p.getMsgcount()) + 1) + "");
                                    p.setParticipantType(participanttype);

                                }
                            } else {

                                if (p.getUserid().equals(fromId) && p.getParticipantType().equals(participanttype)) {

                                    p.setLastmessage(message);
                                    p.setLastmsgtime(dateSent);
                                    p.setMsgcount((Integer.parseInt(p.getMsgcount() == null ? "0" : p.getMsgcount()) + 1) + "");
                                    p.setParticipantType(participanttype);
                                }
                            }
                        }

                        // The shared adapter is reattached and notified so the changed rows
                        // redraw.
                        chatheadlist.setAdapter(participantAdapter);
                        participantAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        return;
                    }
                }


            });
        }
    };


    /**
     * No action is taken when the connection opens.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Reconnects as soon as the socket reports a disconnect.
            mSocket.connect();
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Also used for connect_timeout, so both errors and timeouts lead straight to a new
            // connect attempt.
            mSocket.connect();
        }
    };
    //==============socket listner=================

    Emitter.Listener removeGroupMessage = new Emitter.Listener() {
        // Handles messageRemoved, removeGroupMessageSuccess and removeGroupMessageFailed alike.
        // Only when "isDeleted" is true are the chat and reply rows for that message id rewritten
        // with ChatHeadActivity.deletedMsG. The list on this screen is not redrawn, and a payload
        // missing any of the read keys is dropped by the catch.
        @Override
        public void call(final Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    JSONObject jsonMessage;
                    try {

                        jsonMessage = data.getJSONObject("message");

                        boolean isDeleted = jsonMessage.getBoolean("isDeleted");
                        String toId = jsonMessage.getString("toId");
                        String messageId =  jsonMessage.getString("messageId");
                        String avatar =  jsonMessage.getString("avatar");
                        String fromId =  jsonMessage.getString("fromId");

                        if(isDeleted){
                            databaseHelper1.updateChatData("1", null, null, toId, ChatHeadActivity.deletedMsG, messageId, fromId, null);
                            databaseHelper1.updateReplyData("1", toId, ChatHeadActivity.deletedMsG, messageId, fromId , avatar);
                        }

                    } catch (Exception e) {
                        return;
                    }
                }


            });
        }
    };

    /**
     * Writes a user's new avatar to the database through a new DatabaseHelper1. The visible list
     * is not refreshed, so the change shows after the next reload. A missing "id" or "avatar" only
     * prints the stack trace, and the payload is logged either way.
     */
    Emitter.Listener onSuccessProfileUpdate = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = (JSONObject) args[0];
                    String id = null;
                    String avatar;
                    try {
                        id = object.getString("id");
                        avatar = object.getString("avatar");
                        new DatabaseHelper1(getApplicationContext()).updateAvatar(id, avatar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("ProfileUpdate", object.toString());
                }
            });
        }
    };

    /**
     * Reads the outer participantArrayList on every call, so it always reflects whichever list
     * that field currently holds.
     */
    public class ParticipantAdapter extends BaseAdapter {
        private int selected = -1;

        @Override
        public int getCount() {

            if (participantArrayList.size() == 0) {
                // An empty list gives 0 rows, which is also what size() returns in that case.
                return 0;
            } else {
                return participantArrayList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a Participant; getView and the click handler
            // index participantArrayList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.userlist, parent, false);
            CircleImageView imageView = rowView.findViewById(R.id.userimg);

            TextView latestnametxt = rowView.findViewById(R.id.username);
            TextView latestmsgtxt = rowView.findViewById(R.id.usermsg);
            final TextView latestmsgtime = rowView.findViewById(R.id.msgtime);
            final TextView latestcountmsg = rowView.findViewById(R.id.msgcount);
            final String img = participantArrayList.get(position).getAvatar();
            final String group_type = participantArrayList.get(position).getGroupType();
            final String participant_type = participantArrayList.get(position).getParticipantType();
            final String userid = participantArrayList.get(position).getUserid();
            final String lastmsg = participantArrayList.get(position).getLastmessage();
            final String lastmsgtime = participantArrayList.get(position).getLastmsgtime();
            final String msgcount = participantArrayList.get(position).getMsgcount();
            final String name = participantArrayList.get(position).getDisplayName();

            // Java-style escapes in the stored text are turned back into characters, so a stored
            // "\\n" becomes a real line break; trim() needs lastmsg to be non-null.
            String decoded = StringEscapeUtils.unescapeJava(lastmsg.trim());
            String formattedTime = null;

            try {
                if(lastmsgtime != null && !lastmsgtime.equalsIgnoreCase("")){
                    // The server time is parsed with a literal 'Z' in the device's default zone.
                    // That zone's offset at the parsed instant is then added before formatting,
                    // and any parse failure is logged with the time left blank.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    long milliSeconds= dateFormat.parse(lastmsgtime).getTime();
                    int offset = Calendar.getInstance().getTimeZone().getOffset(milliSeconds);
                    formattedTime = getFormattedDate(milliSeconds + offset);
                    Log.i("My MSG", "sendMessage: 1"+formattedTime);
                    latestmsgtime.setText(""+formattedTime);
                }
            }catch (Exception e){
                Log.i("Date","error"+e);
            }

             if (name != null) {
                 latestnametxt.setText(""+name);
             }

            if (lastmsg != null) {
                latestmsgtxt.setText(""+decoded);
            }
            // The badge is styled only for a count above 0; "0" leaves the default look, and a
            // non-numeric count throws NumberFormatException here.
            if (msgcount != null && Integer.parseInt(msgcount) > 0) {
                latestcountmsg.setText("" + msgcount);
                latestcountmsg.setTextColor(Color.WHITE);
                latestcountmsg.setBackgroundResource(R.color.colorPrimary);
            }


            final ImagePopup imagePopup = new ImagePopup(MainActivity.this);
            imagePopup.setBackgroundColor(getResources().getColor(R.color.colorTransparent));    // Optional
            imagePopup.setHideCloseIcon(true);  // Optional
            if (!TextUtils.isEmpty(img)) {
                // A non-empty avatar is loaded from base_url + avatar. Otherwise the popup shows
                // the group icon for type "1" and the single-user icon for anything else.
                imagePopup.initiatePopupWithGlide(UtilsInfo.base_url+img);
            } else {
                if (participant_type.equalsIgnoreCase("1")) {
                    imagePopup.initiatePopup(getResources().getDrawable(R.drawable.ic_group_black_24dp));
                } else {
                    imagePopup.initiatePopup(getResources().getDrawable(R.drawable.ic_userlogo1));

                }
            }
            // The thumbnail follows the same rule, with Glide loading the remote image without a
            // fade animation.
            if(img == null || img.isEmpty()){
                if (participant_type.equalsIgnoreCase("1")) {
                    imageView.setImageResource(R.drawable.ic_group_black_24dp);
                } else {
                    imageView.setImageResource(R.drawable.ic_userlogo1);
                }
            }
            else{
                Glide.with(MainActivity.this).load(UtilsInfo.base_url+img).dontAnimate().into(imageView);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagePopup.viewPopup();
                }
            });


            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped position and opens the chat for that participant.
                    selected = position;
                    Participant part = participantArrayList.get(position);
                    popupdetails(part);
                }
            });
            return rowView;
        }

    }

    /**
     * Today gives a time such as "3:30 PM", the day before gives "Yesterday", and anything else
     * gives "dd/MM/yy".
     */
    public String getFormattedDate(long smsTimeInMilis) {

        // The dates are compared by year and day of year in the device calendar. "Yesterday" is
        // today minus one day through Calendar.add, so the first day of a year correctly matches
        // the last day of the year before. Both remaining branches give the same "dd/MM/yy"
        // result.
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();
        String dateTimeFormatString = "dd/MM/yy";
        String HOURS = "h:mm aa";
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return "" + DateFormat.format(HOURS, smsTime);
        } else if (yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        } else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            return DateFormat.format(dateTimeFormatString, smsTime).toString();
        } else {
            return DateFormat.format(dateTimeFormatString, smsTime).toString();

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "myinfo" opens the profile screen. "logout" acts only while the socket is connected: it
        // emits "offline" with the user id, clears every login pref, and starts LoginActivity as
        // the root of a new task. When disconnected, only a toast is shown and nothing is cleared.
        // Other items go to the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.myinfo: {
                Intent myInfo = new Intent(this, MyProfileActivity.class);
                startActivity(myInfo);
                return true;
            }

            case R.id.logout: {
                if (mSocket.connected()) {

                    JSONObject obj = new JSONObject();
                    try{
                        obj.put("userid",myuserid);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    mSocket.emit("offline",obj);
                    loginPrefsEditor.clear();
                    loginPrefsEditor.commit();
                    Intent logout = new Intent(MainActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, so Back cannot return to this screen after logout.
                    logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(logout);
                    finish();
                }else {
                    Toast.makeText(MainActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                }
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public void firstTimeReadAndWrite(){

        // Requests storage and camera permissions together. A rationale request simply continues
        // the prompt without showing an explanation. After the check, the settings dialog appears
        // only if some permission is permanently denied, and a Dexter error shows a toast.
        // onSameThread delivers the callbacks on the calling thread, the main thread here.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.isAnyPermissionPermanentlyDenied() ) {
                               showSettingsDialog();
                            }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();

                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public void onBackPressed() {
        // After the default handling, the launcher is brought to the front and this activity
        // finishes, so Back leaves the app instead of going to an earlier screen.
        super.onBackPressed();
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
        finish();
        Log.d("Clicked", "clicked");
    }

    private void showSettingsDialog() {
        // Offers to open this app's settings page, the only place a permanently denied permission
        // can be granted again; Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // A package: URI for this app opens its details page in the system settings, started with
        // request code 101.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public String getFirstName(String fullname){
        // For example, "  Alex Kim " is trimmed to "Alex Kim" and gives "Alex:". A null name
        // throws here, which onNewMessage's catch absorbs.
        fullname = fullname.trim();
        // A name without a space is used whole
        int space = fullname.indexOf(" ");
        String firstname = (space >= 0 ? fullname.substring(0, space) : fullname)+":";
        return firstname;
    }

    private static void saveInt(Context context, int mInt) {
        // Written to the app's default preferences, not loginPrefs; apply() saves in the
        // background.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MSG_COUNT, mInt);
        editor.apply();
    }

    private static void saveString(Context context, HashSet<String> mString) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // Passing null removes the PRE_MSG key, which is how onCreate clears it.
        editor.putStringSet(PRE_MSG, mString);
        editor.apply();
    }
}
