/*
 * Shows a chat contact list that the user fills on demand by tapping one of two labels, one for
 * employees and one for consultants, whose visibility comes from the "eim" and "cim" intent
 * extras. A tap checks connectivity, records the list type and starts an AsyncTask that builds a
 * GET URL and queues a Volley request carrying the Firebase token and the access token as headers.
 * The response JSON array is parsed into Participant objects that replace the shared participants
 * field, which the adapter reads directly, so notifying it redraws the rows. Tapping a row opens
 * ChatHeadActivity with that participant's details as extras.
 */
package com.renrotec.bandhan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renrotec.bandhan.utils.ConnectionDetector;
import com.renrotec.bandhan.utils.Participant;
import com.renrotec.bandhan.utils.UtilsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListforChatActivity extends AppCompatActivity {

    ListView chatAllUserlist;
    /**
     * Signed-in user's id, read from the "loginPrefs" preferences in onCreate (empty string when
     * absent) and placed in the request URL; being static, it is shared by every instance of this
     * activity.
     */
    public static String myuserid;
    TextView tv_elist,tv_clist;
    /**
     * Either "employee" or "consultant", set by a label click just before the task starts;
     * getlistHistory reads it to choose the URL shape.
     */
    String typeoflist;
    /**
     * Raw intent extras; strcim also becomes a path segment in the consultant URL.
     */
    String strcim,streim,userId;
    public ProgressDialog pdLoading;
    /**
     * Set to true by either Volley callback once a response or error arrives.
     */
    public boolean tempvalid = false;
    /**
     * Rows shown by ParticipantAdapter1; replaced wholesale, not appended to, on each non-empty
     * response.
     */
    ArrayList<Participant> participants = new ArrayList<>();
    ParticipantAdapter1 participantAdapter;
    /**
     * Firebase instance token, filled asynchronously in onCreate and sent as the DeviceToken
     * header; it stays null until that task succeeds.
     */
    String deviceId;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and fullscreen flags above must be set before setContentView, because
        // requestWindowFeature cannot be called once content has been added.
        setContentView(R.layout.activity_user_listfor_chat);
        // One queue per activity instance, stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        Intent intent =getIntent();
        strcim =intent.getStringExtra("cim");
        userId = intent.getStringExtra("userid");
        streim =intent.getStringExtra("eim");

        tv_elist =findViewById(R.id.tv_elist);
        tv_clist =findViewById(R.id.tv_clist);
        chatAllUserlist = findViewById(R.id.chatalluserlist);

        //back button
        ImageView backButton = findViewById(R.id.backbutton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        participantAdapter = new ParticipantAdapter1();
        chatAllUserlist.setAdapter(participantAdapter);
        loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        myuserid = loginPreferences.getString("userId", "");

        // A null extra leaves the label at its layout-defined visibility; otherwise eim "1" shows
        // the employee label and any other value hides it.
        if(streim!=null){
            if (streim.equalsIgnoreCase("1")){
                tv_elist.setVisibility(View.VISIBLE);
            }else {
                tv_elist.setVisibility(View.INVISIBLE);
            }
        }
        if(strcim!=null){
            // The consultant label shows for cim "1" or "2"; any other value, such as "3", hides
            // it.
            if(strcim.equalsIgnoreCase("1")||strcim.equalsIgnoreCase("2") ){
                tv_clist.setVisibility(View.VISIBLE);
            }else
                tv_clist.setVisibility(View.INVISIBLE);
        }



        // Registered with this activity, so the listener is removed if the activity stops before
        // the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                deviceId = instanceIdResult.getToken();
            }
        });

        tv_elist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline no request is made; only a toast is shown and the current list
                // stays as it is.
                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    typeoflist ="employee";
                    getUserListHistory g = new getUserListHistory();
                    g.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(UserListforChatActivity.this, "Please check internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_clist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    typeoflist ="consultant";
                    getUserListHistory g = new getUserListHistory();
                    g.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(UserListforChatActivity.this, "Please check internet", Toast.LENGTH_SHORT).show();
                }
            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue from dispatching further requests once the activity is gone.
        queue.stop();
    }

    /**
     * Wraps getlistHistory with a non-cancellable progress dialog. doInBackground only builds and
     * queues the Volley request, so onPostExecute and the dialog's dismissal follow the queueing,
     * while the list itself updates later in the Volley response callback on the main thread.
     */
    public class getUserListHistory extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading = new ProgressDialog(UserListforChatActivity.this);
            pdLoading.setMessage("Please wait...");
            // Showing a dialog for a finishing activity can fail, so it is skipped; the dialog
            // object still exists and onPostExecute checks isShowing before cancelling it.
            if(!isFinishing()){
                pdLoading.show();
            }
            pdLoading.setCancelable(false);
            pdLoading.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            return getlistHistory();
        }
        @Override
        protected void onPostExecute(Boolean connect) {
            super.onPostExecute(connect);
            if (pdLoading != null && pdLoading.isShowing()) {
                pdLoading.cancel();
            }
        }
    }

    /**
     * Check History
     **/

    private boolean getlistHistory() {
        // Cleared here so the callbacks of this request are the ones that set it back to true.
        tempvalid = false;
        String response_url=null;

        // Employee URL is base + "employee/" + myuserid + "/70/1"; any other type inserts strcim
        // before the fixed tail, e.g. myuserid "42" and cim "2" give base +
        // "consultant/42/2/70/1".
        if ("employee".equalsIgnoreCase(typeoflist)) {
            response_url =(UtilsInfo.userlistfor_e_c + typeoflist +"/" + myuserid +"/70/1");
        }else{
            response_url =(UtilsInfo.userlistfor_e_c + typeoflist +"/" + myuserid +"/"+strcim+"/70/1");
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, response_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("JsonObject", "" + response);
                // An empty body keeps the old list and shows a toast; anything else is parsed, and
                // a body that is not a JSON array yields an empty list.
                if (response!=null&&!response.equalsIgnoreCase("")) {
                    // Reassigning the field is enough because the adapter reads participants on
                    // every call rather than holding its own copy.
                    participants = parseUserGroupDetails(""+response);
                    participantAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(UserListforChatActivity.this, "No Date Found", Toast.LENGTH_SHORT).show();
                }
                tempvalid = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("JsonObject", "" + error);
                tempvalid = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Origin", getApplicationContext().getPackageName());
                headers.put("DeviceToken", deviceId);
                headers.put("x-auth-token",LoginActivity.ACCESS_TOKEN);
                return headers;
            }


        };
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy( 5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjReq);
        return tempvalid;
    }
    /**
     * Returns the string value for key, or "" when the key is missing, the object is null, or the
     * value reads as the text "null" (as a JSON null does), so Participant fields get "" instead
     * of null.
     */
    private String getObjectvalue(JSONObject details, String key){
        try{
            String str = details.getString(key);
            if (!str.equals("null"))
                return str;

        } catch (NullPointerException | JSONException e) {
        }
        return "";
    }
    /**
     * Expects a JSON array whose entries each hold a "participant" object and copies ten fields
     * from it. A parse error, including an entry without "participant", is caught outside the
     * loop, so parsing stops there and the entries read so far are returned; e.g. an array whose
     * third entry lacks the key yields two participants.
     */
    public ArrayList parseUserGroupDetails(String str) {
        ArrayList<Participant> participants_list = new ArrayList<>();
        Participant participant;
        try {
            JSONArray json_array = new JSONArray(str);
            for (int i =0; i < json_array.length(); i++) {
                JSONObject each_entry = json_array.getJSONObject(i);
                JSONObject participants_details = each_entry.getJSONObject("participant");
                if (participants_details != null) {
                    participant = new Participant();
                    participant.setSid(getObjectvalue(participants_details,"id"));
                    participant.setUserid(getObjectvalue(participants_details,"userid"));
                    participant.setDisplayName(getObjectvalue(participants_details,"displayName"));
                    participant.setStatus(getObjectvalue(participants_details,"status"));
                    participant.setAvatar(getObjectvalue(participants_details,"avatar"));
                    participant.setGroupType(getObjectvalue(participants_details,"groupType"));
                    participant.setParticipantType(getObjectvalue(participants_details,"participantType"));
                    participant.setMobileNo(getObjectvalue(participants_details,"mobileNo"));
                    participant.setMcaNo(getObjectvalue(participants_details,"mcaNo"));
                    participant.setIsConsultant(getObjectvalue(participants_details,"isConsultant"));
                    participants_list.add(participant);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return participants_list;
    }

    public class ParticipantAdapter1 extends BaseAdapter {
        /**
         * Position of the last tapped row; -1 until a row is tapped.
         */
        private int selected =-1;
        @Override
        public int getCount() {
            if (participants.size()==0)
                return 0;
            else
                return participants.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call instead of reusing convertView, and reads each
            // value from the shared participants list at this position.
            LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = mInflater.inflate(R.layout.userlist, parent, false);
            final CircleImageView userImage = view.findViewById(R.id.userimg);
            final TextView userName = view.findViewById(R.id.username);
            TextView userMessage = view.findViewById(R.id.usermsg);
            TextView msgTime = view.findViewById(R.id.msgtime);
            TextView msgCount = view.findViewById(R.id.msgcount);
            final String avatar = participants.get(position).getAvatar();
            String groupType= participants.get(position).getGroupType();
            String participantType = participants.get(position).getParticipantType();
            String userid = participants.get(position).getUserid();
            String lastmsg =participants.get(position).getLastmessage();
            String lastmsgTime =participants.get(position).getLastmsgtime();
            String msgcount =participants.get(position).getMsgcount();
            String displayName = participants.get(position).getDisplayName();

            // Text fields are set only when the value is non-null, otherwise the row keeps the
            // layout's default text; parseUserGroupDetails does not fill last message, time or
            // count.
            if (displayName!=null){
                userName.setText(""+displayName);
            }
            if (lastmsg!=null){
                userMessage.setText(""+lastmsg);
            }
            if (lastmsgTime!=null){
                msgTime.setText(""+lastmsgTime);
            }
            if (msgcount!=null){
                msgCount.setText(""+msgcount);
            }

            // A non-empty avatar path is loaded from UtilsInfo.base_url + avatar, with the user
            // icon as placeholder and on error; with no avatar, participantType "1" gets the group
            // icon and anything else the user icon.
            if(avatar!=null && !avatar.isEmpty()){
                Glide.with(UserListforChatActivity.this).load(UtilsInfo.base_url + avatar).dontAnimate().placeholder(R.drawable.ic_userlogo1)
                        .error(R.drawable.ic_userlogo1)
                        .into(userImage);
            }else if (participantType.equalsIgnoreCase("1")){
                userImage.setImageResource(R.drawable.ic_group_black_24dp);
            }else{
                userImage.setImageResource(R.drawable.ic_userlogo1);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was built, since each row view is
                    // created fresh for its position.
                    selected = position;
                    Participant participant = participants.get(position);
                    popupdetails(participant);
                }
            });


            return view;

        }
    }


    /**
     * Opens ChatHeadActivity for the tapped participant; the avatar extra is always base_url
     * joined with the avatar path, even when that path is empty.
     */
    private void popupdetails(Participant participant){
        Intent intent = new Intent(UserListforChatActivity.this, ChatHeadActivity.class);
        intent.putExtra("userid",participant.getUserid());
        intent.putExtra("avatar",(UtilsInfo.base_url + participant.getAvatar()));
        intent.putExtra("Name",participant.getDisplayName());
        intent.putExtra("ParticipantType",participant.getParticipantType());
        intent.putExtra("groupType",participant.getGroupType());
        intent.putExtra("isActive",participant.getIsActive());
        intent.putExtra("mobileNo",participant.getMobileNo());
        intent.putExtra("mcaNo",participant.getMcaNo());
        intent.putExtra("isConsultant",participant.getIsConsultant());
        startActivity(intent);
    }

}
