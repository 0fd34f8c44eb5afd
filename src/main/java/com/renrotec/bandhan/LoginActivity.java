/*
 * Runs the sign-in screen. On entry it clears the locally cached chat tables, then reads a user id
 * and password and posts them along with the device's push token and a co-app flag. A successful
 * reply is stored in the "loginPrefs" preferences. Control then runs in order: the login POST,
 * parsedata, callUserGroupDetails (a GET carrying the new token), and parseUserGroupDetails, which
 * saves participants and opens MainActivity; connectToServer joins the application's shared socket
 * alongside. Every later success and failure path dismisses pdLoading, so the network callbacks
 * depend on LoginChat.onPreExecute having created it first.
 */
package com.renrotec.bandhan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renrotec.bandhan.utils.DatabaseHelper1;
import com.renrotec.bandhan.utils.MCAclass;
import com.renrotec.bandhan.utils.Participant;
import com.renrotec.bandhan.utils.UtilsInfo;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    private EditText mUsernameView;
    private String mUsername;


    public String mUserLogin;
    public String mUserPassword;

    private EditText vE_LP_mcaNo;
    private EditText vE_LP_mcaPass;

    public LinearLayout login_bg;
    public LinearLayout login_pass;


    private DatabaseHelper1 databaseHelper1;
    private DatabaseHelper1 databaseHelper2;
    private Socket mSocket;
    private TextView vT_LP_buttonLogin,vT_LP_website,vT_LP_version;
    /**
     * Static, so it outlives this activity. parsedata sets it from the login reply before
     * callUserGroupDetails builds its x-auth-token header. The group-details reply then replaces
     * it again, in both callUserGroupDetails and parseUserGroupDetails.
     */
    public static String ACCESS_TOKEN = "";
    Intent mServiceIntent;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    ProgressDialog pdLoading;
    private TextView vL_alp_forgotpasswordlayout;


    /**
     * Preference key used in onCreate to seed deviceId before the Firebase token callback has a
     * chance to replace it.
     */
    public static final String MYDEVICEID = "my_deviceidjslkj";
    CheckBox checkBox;
    /**
     * Holds "1" or "0" to mirror the checkbox. It is sent as isCoApp in the login body.
     */
    String status;
    /**
     * Sent as the DeviceToken header on both requests, as deviceToken in the login body and in the
     * socket join payload. Each of these reads it when the request or emit is built, not at
     * startup.
     */
    String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginchat);
        // Request code 1. Setup continues at once without waiting for the user's answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

        databaseHelper1 = new DatabaseHelper1(getApplicationContext());

        vT_LP_buttonLogin = findViewById(R.id.vT_LP_buttonLogin);
        vT_LP_website = findViewById(R.id.vT_LP_website);
        vE_LP_mcaNo = findViewById(R.id.vE_LP_mcaNo);
        vE_LP_mcaPass = findViewById(R.id.vE_LP_mcaPass);
        // The right-hand drawable slot must hold an icon from the start, because the touch
        // listener measures that icon's width to detect taps on it.
        vE_LP_mcaPass.setCompoundDrawablesWithIntrinsicBounds(0, 0,
               R.drawable.ic_custom_show_blck, 0);

        checkBox=findViewById(R.id.checkbox);

        vT_LP_version = findViewById(R.id.vT_LP_version);
        vT_LP_version.setText("Ver :-1.1.6");

        databaseHelper2 = new DatabaseHelper1(getApplicationContext());

        // Each entry to the login screen deletes the participant, chat target, message and
        // chat-data tables, so cached rows from an earlier session are gone before a new user
        // signs in. Any failure, such as a missing table, is swallowed so the screen still opens.
        // The database is closed right after.
        SQLiteDatabase sdb1 = new DatabaseHelper1(getApplicationContext()).getWritableDatabase();
         try
         {
             sdb1.delete("participant", null, null);
             sdb1.delete("chatto", null, null);
             sdb1.delete("message", null, null);
             sdb1.delete("table_chat_data", null, null);
         }catch (Exception e){}
         sdb1.close();


        vE_LP_mcaNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    login_bg.setBackground(getResources().getDrawable(R.drawable.corner_orange));
                    login_pass.setBackground(getResources().getDrawable(R.drawable.corner_blue));

                }

            }
        });
        vE_LP_mcaPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    login_bg.setBackground(getResources().getDrawable(R.drawable.corner_blue));
                    login_pass.setBackground(getResources().getDrawable(R.drawable.corner_orange));

                 }

            }
        });
        // Seeds status from the initial checkbox state, because the change listener below fires
        // only when the state changes.
        if(checkBox.isChecked()){
            status="1";
        }
        else  status="0";

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    status="1";

                } else {
                    status="0";

                }
            }
        });
        // Tapping the right-hand drawable toggles password visibility
        vE_LP_mcaPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns the icons in left, top, right, bottom order, so
                // index 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Counts a release as an icon tap when its x lies within one icon width of the
                    // field's right edge. For example, with a right edge of 1000 and an icon 48
                    // wide, any x of 952 or more toggles visibility.
                    if (event.getRawX() >= (vE_LP_mcaPass.getRight() - vE_LP_mcaPass.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The hidden state is set as CLASS_TEXT with VARIATION_PASSWORD, so this
                        // equality matches only after this listener has switched the field to the
                        // visible variation. The first tap therefore always reveals the text.
                        if (vE_LP_mcaPass.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            vE_LP_mcaPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            vE_LP_mcaPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_custom_show_blck, 0);
                            vE_LP_mcaPass.requestFocus();
                        } else {
                            vE_LP_mcaPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            vE_LP_mcaPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cus_hide_blck, 0);
                            vE_LP_mcaPass.requestFocus();
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });

        vT_LP_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no app can open the link, the exception is ignored and the tap does nothing.
                try {
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.company.example"));
                    startActivity(viewIntent);
                } catch (Exception e) {
                }
            }
        });

        // Every session field that parsedata writes, and that connectToServer later reads back,
        // lives in this private preferences file. The single editor is shared by all methods here.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        vE_LP_mcaNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftKeyboard();
                }
            }
        });
        vE_LP_mcaPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftKeyboard();
                }
            }
        });

        // Defaults to an empty string when nothing has been stored under the key.
        deviceId=loginPreferences.getString(MYDEVICEID,"");

        // The token arrives asynchronously. A login tapped before it arrives sends the stored
        // value read above. Because the listener is tied to this activity, it is not called after
        // the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                deviceId = newToken;
            }
        });


        vT_LP_buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are trimmed, so input of only spaces counts as empty.
                mUserLogin = vE_LP_mcaNo.getText().toString().trim();
                mUserPassword = vE_LP_mcaPass.getText().toString().trim();

                // Only the first empty field gets an error mark; the password is checked only once
                // the id is filled in.
                if (TextUtils.isEmpty(mUserLogin)) {
                    vE_LP_mcaNo.setError("Empty");
                } else if (TextUtils.isEmpty(mUserPassword)) {
                    vE_LP_mcaPass.setError("Empty");
                } else {


                    // A new task is built on every tap, because an AsyncTask instance can be
                    // executed only once.
                    LoginChat loginbackground = new LoginChat(mUserLogin, mUserPassword);
                    loginbackground.execute();
                }
            }
        });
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

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Uses the window token of the focused view, and does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Every key read here is required: getString throws JSONException on any missing key, and the
     * catch shows a generic error. The puts made before the failure stay pending in the shared
     * editor. They are written by the next commit, such as the mcano commit LoginChat makes right
     * after this returns.
     */
    public void parsedata(String responseString) {
        if (responseString != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);

                String  authentication = jsonObject.getString("auth");
                loginPrefsEditor.putString("auth", authentication);
                String token = jsonObject.getString("access_token");
                loginPrefsEditor.putString("access_token", token);
                // Must be set before callUserGroupDetails below, because that request's headers
                // read ACCESS_TOKEN when it is sent.
                ACCESS_TOKEN = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                loginPrefsEditor.putString("expires_in", expires_in);
                String refreshToken = jsonObject.getString("refresh_token");
                loginPrefsEditor.putString("refresh_token", refreshToken);
                String refreshExpires = jsonObject.getString("refresh_expire");
                loginPrefsEditor.putString("refresh_expire", refreshExpires);
                String profileImage = jsonObject.getString("profileImage");
                loginPrefsEditor.putString("profileImage", profileImage);
                String firstName = jsonObject.getString("firstName");
                loginPrefsEditor.putString("firstName", firstName);
                String lastname = jsonObject.getString("lastName");
                loginPrefsEditor.putString("lastName", lastname);
                String isChatAllowed = jsonObject.getString("isChatAllowed");
                loginPrefsEditor.putString("isChatAllowed", isChatAllowed);
                String cim = jsonObject.getString("cim");
                loginPrefsEditor.putString("cim", cim);
                String eim = jsonObject.getString("eim");
                loginPrefsEditor.putString("eim", eim);

                String EazdiId = jsonObject.getString("userId");
                loginPrefsEditor.putString("userId", EazdiId);
                // Marks that a login has completed on this device.
                loginPrefsEditor.putString("firsttime","No");
                loginPrefsEditor.commit();


                // Deletes table_mca before inserting, so the table holds exactly one row: the
                // current user id. A failure here is ignored and does not stop the login.
                MCAclass mca = new MCAclass();
                mca.setMcaNumber(jsonObject.getString("userId"));
                try {
                        DatabaseHelper1 db1 = new DatabaseHelper1(getApplicationContext());
                        SQLiteDatabase sdb = db1.getWritableDatabase();
                        sdb.delete("table_mca", null, null);
                        db1.addMca(mca);
                } catch (Exception e) {
                }


                // Both calls start at once. The socket join does not wait for the group-details
                // reply, so the two run side by side.
                callUserGroupDetails(jsonObject.getString("userId"));

                connectToServer();


            } catch (JSONException e) {
                e.printStackTrace();
                // pdLoading exists here because LoginChat.onPreExecute created it before the login
                // request was sent.
                pdLoading.dismiss();
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the user's group list. It hands the reply to parseUserGroupDetails unless the server
     * flags the app version as invalid, in which case it sends the user to the app store.
     */
    public void callUserGroupDetails(String id) {

        Log.d("LOGIN", "Called");
        // The path is the base URL, then the id, then the platform and version. For an id of "123"
        // this gives usergroupdetails + "123/android/1.1.6".
        String url = UtilsInfo.usergroupdetails+ id  + "/android/1.1.6";
        StringRequest jsonReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("JsonObject", "user group details received");
                        String invalidHeader="";

                        try {
                            JSONObject userGroupDetailResponse = new JSONObject(response);
                            JSONArray users = userGroupDetailResponse.getJSONArray("users");
                            // The reply carries a fresh token. It is committed first and then read
                            // back into ACCESS_TOKEN, so the preferences and the static field
                            // agree.
                            loginPrefsEditor.putString("access_token", userGroupDetailResponse.getString("access_token"));
                            loginPrefsEditor.commit();
                            ACCESS_TOKEN=loginPreferences.getString("access_token", "");

                            // Each pass overwrites invalidHeader, so only the last user's flag
                            // counts. An empty array leaves it "" and leads to parsing. If any
                            // user lacks invalidVersion, getString throws, and the catch below
                            // still parses the reply.
                            for (int i=0; i<users.length(); i++) {
                               JSONObject object = users.getJSONObject(i);
                               invalidHeader=object.getString("invalidVersion");

                            }

                            if (!TextUtils.isEmpty(invalidHeader)) {
                                // Only the literal "true", in any case, triggers the store
                                // redirect.
                                if(invalidHeader.equalsIgnoreCase("true")){
                                    Toast.makeText(LoginActivity.this, "Please Update Your App", Toast.LENGTH_SHORT).show();
                                    final String appPackageName = getPackageName();
                                    try {
                                        // Tries the market scheme first, and falls back to the web
                                        // store page when no app handles that scheme.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }

                            }else{

                                parseUserGroupDetails("" + response);
                            }
                        } catch (JSONException e) {
                            parseUserGroupDetails("" + response);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("JsonObject", "" + error);
                // Runs the dismissal and toast on the UI thread, which the dialog and Toast
                // require.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoading.dismiss();
                        Toast.makeText(LoginActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }) {
            // Headers are built when Volley sends the request, so they carry the deviceId and
            // ACCESS_TOKEN values current at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Origin", getApplicationContext().getPackageName());
                header.put("DeviceToken", deviceId);
                header.put("x-auth-token", ACCESS_TOKEN);

                return header;
            }
        };
        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Allows 15 seconds per attempt, with Volley's default retry count and backoff multiplier.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonReq);
    }


    /**
     * Builds a Participant from each users[i].participant object, stores it through
     * databaseHelper2 and collects it in the returned list. It then dismisses the dialog, opens
     * MainActivity and finishes this screen. Any JSONException skips the navigation and shows the
     * generic error instead.
     */
    public ArrayList parseUserGroupDetails(String result) {
        ArrayList participantList = new ArrayList();

        Participant participant;

        try {
            JSONObject userGroupDetailResponse = new JSONObject(result);

            // access_token is required here too; if it is missing, the whole parse ends in the
            // catch.
            ACCESS_TOKEN=userGroupDetailResponse.getString("access_token");

            JSONArray users = userGroupDetailResponse.getJSONArray("users");

            for (int i=0; i<users.length(); i++) {
                JSONObject object = users.getJSONObject(i);

                JSONObject jsonParticipant = object.getJSONObject("participant");
                if (jsonParticipant != null) {
                    participant = new Participant();
                    participant.setSid(getObjectvalue(jsonParticipant,"id"));
                    participant.setUserid(getObjectvalue(jsonParticipant,"userid"));
                    participant.setDisplayName(getObjectvalue(jsonParticipant,"displayName"));
                    participant.setStatus(getObjectvalue(jsonParticipant,"status"));
                    participant.setAvatar(getObjectvalue(jsonParticipant,"avatar"));
                    participant.setGroupType(getObjectvalue(jsonParticipant,"groupType"));
                    participant.setIsActive(getObjectvalue(jsonParticipant,"isActive"));
                    participant.setParticipantType(getObjectvalue(jsonParticipant,"participantType"));
                    participant.setMobileNo(getObjectvalue(jsonParticipant,"mobileNo"));
                    participant.setMcaNo(getObjectvalue(jsonParticipant,"mcaNo"));
                    participant.setIsConsultant(getObjectvalue(jsonParticipant,"isConsultant"));
                    participant.setLastmessage(getObjectvalue(jsonParticipant,"message"));
                    participant.setLastmsgtime(getObjectvalue(jsonParticipant,"interactionDate"));

                    // createdBy and createdDate are copied only for participantType "1".
                    // getObjectvalue returns "" rather than null, so calling equalsIgnoreCase on
                    // its result is safe.
                    if (getObjectvalue(jsonParticipant,"participantType").equalsIgnoreCase("1")) {
                        participant.setCreatedBy(getObjectvalue(jsonParticipant,"createdBy"));
                        participant.setCreatedDate(getObjectvalue(jsonParticipant,"createdDate"));
                    }

                    // Rows are written before MainActivity starts, so the next screen can read
                    // them from the database.
                    databaseHelper2.addParticipant(participant);

                    participantList.add(participant);

                }

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdLoading.dismiss();
                }
            });
            // Navigation happens even when the users array is empty, with no participants stored.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Email", "true");
            startActivity(intent);
            // finish removes the login screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            pdLoading.dismiss();
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }

        return participantList;
    }


    /**
     * Reads a string field and turns the absent, failing and JSON-null cases into "". org.json
     * returns the text "null" for a JSON null, so {"avatar":null} gives "null", which is mapped to
     * "". A missing key throws JSONException, which is caught and also yields "".
     */
    private String getObjectvalue(JSONObject jsonParticipant, String var) {
       String returnval="";

        try{
            returnval=jsonParticipant.getString(var);
            if(returnval.equals("null")){
                returnval="";
            }
        }catch (NullPointerException e){

        }
          catch (JSONException e) {

        }

        // The result is never null, so callers can compare strings without checking for null.
        return returnval;

    }

    /**
     * Marks a saved chat login, then uses the socket held by the application. The connect handler
     * announces this connection's id for the user, and a join message registers the user id,
     * device token and platform.
     */
    private void connectToServer() {
        // Committed before the socket work, so the flag is stored even if connecting fails later.
        loginPrefsEditor.putBoolean("saveLoginchat", true);
        loginPrefsEditor.commit();

        // Assumes the application context is a ModicareApplication; any other type would throw
        // ClassCastException here.
        ModicareApplication app = (ModicareApplication) getApplicationContext();
        mSocket = app.getSocket();

        // on connect and emit after connection
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // connect() returns the socket itself, so id() reads the id of the connection just
                // established. It is sent as chatid.
                String id = mSocket.connect().id();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("chatid", id);
                    // Reads the userId that parsedata committed, defaulting to "" if it was never
                    // stored.
                    jsonObject.put("userid", loginPreferences.getString("userId" , ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mSocket.emit("generatedUserId", jsonObject);
            }
        });
        mSocket.connect();

        JSONObject jsonObject = new JSONObject();
        try {
            // Keys such as eazadiId are sent exactly as the server names them.
            jsonObject.put("eazadiId", loginPreferences.getString("userId" , ""));
            jsonObject.put("deviceToken" , deviceId);
            jsonObject.put("deviceType" , "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSocket.emit("join" , jsonObject);

        Log.i("Connetcting", "Connecting to server...");
    }

    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * The background step only builds the login request and hands it to Volley. The response is
     * handled in Volley's listener callbacks, not in onPostExecute. The Boolean result is always
     * null, and nothing reads it.
     */
    class LoginChat extends AsyncTask<String , Void , Boolean> {

        String userId;
        String userPassword;

        LoginChat (String userId, String userPassword) {
            this.userId = userId;
            this.userPassword = userPassword;
        }
        @Override
        protected void onPreExecute() {
           // Created here and shared through the field, so every later branch in this class,
           // parsedata and the group-details methods can dismiss it.
           pdLoading = new ProgressDialog(LoginActivity.this);
            pdLoading.setMessage("Please wait...");
            // Skips showing the dialog while the activity is finishing, since showing a window for
            // a closing activity fails.
            if (!LoginActivity.this.isFinishing())
                pdLoading.show();
            // Not cancellable, so the dialog stays until one of the response paths dismisses it.
            pdLoading.setCancelable(false);
             super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Map<String, Object> jsonParams = new HashMap<>();

            Log.d("LOGIN", "Called");

            // The body holds the trimmed credentials, platform and version, the current deviceId
            // and the checkbox status as isCoApp.
            jsonParams.put("userName",userId );
            jsonParams.put("password", userPassword);
            jsonParams.put("version","1.1.6" );
            jsonParams.put("deviceType","android" );
            jsonParams.put("deviceToken",deviceId );
            jsonParams.put("isCoApp",status );


            JSONObject jsonObject = new JSONObject(jsonParams);
            String url = UtilsInfo.login;

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        Log.e("JsonObject", "" + response.optString("message"));
                        // Reply messages are compared case-insensitively against two exact texts.
                        // getString throws when "message" is missing, which sends control to the
                        // catch below.
                        if (response.getString("message").equalsIgnoreCase("Invalid Credential.")) {
                            Toast.makeText(LoginActivity.this, "Invalid UserId or Password", Toast.LENGTH_SHORT).show();
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdLoading.dismiss();
                                    vT_LP_buttonLogin.setEnabled(true);
                                }
                            });
                        } else if (response.getString("message").equalsIgnoreCase("Invalid Version.")) {
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdLoading.dismiss();

                                    vT_LP_buttonLogin.setEnabled(true);

                                }
                            });
                            // The invalid-version branch dismisses the dialog, then tries the
                            // market scheme and falls back to the web store page, as
                            // callUserGroupDetails does.
                            Toast.makeText(LoginActivity.this, "Please Update Your App", Toast.LENGTH_SHORT).show();
                            final String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }


                        } else {

                            // Any other message counts as success. The reply is converted to text
                            // and parsed again in parsedata, and the entered id is then stored as
                            // mcano.
                            parsedata("" + response);
                            loginPrefsEditor.putString("mcano",userId);
                            loginPrefsEditor.commit();
                        }
                    }catch (Exception e){


                                LoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pdLoading.dismiss();
                                        Toast.makeText(LoginActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("JsonObject", "" + error);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdLoading.dismiss();
                            Toast.makeText(LoginActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }){
                // The login request carries only Origin and DeviceToken; no auth token exists yet
                // at this point.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> header = new HashMap<>();
                    header.put("Origin", getApplicationContext().getPackageName());
                    header.put("DeviceToken", deviceId);
                    return header;

                }
            };
            // Like callUserGroupDetails, this builds its own request queue for the single request.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(jsonReq);
            return null;
        }
    }


}
