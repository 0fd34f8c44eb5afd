/*
 * Fills the profile screen from the values the login saved in loginPrefs: the full name, the user
 * id and the picture.
 */
package com.renrotec.bandhan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.renrotec.bandhan.utils.UtilsInfo;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The logged-in user's name, id and picture, as the login stored them.
 */
public class MyProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        TextView name = findViewById(R.id.profile_name);
        TextView id = findViewById(R.id.profile_id);
        CircleImageView image = findViewById(R.id.profile_image);

        // Not trimmed, so a missing first or last name leaves a space at one end.
        name.setText(loginPreferences.getString("firstName", "") + " " + loginPreferences.getString("lastName", ""));
        id.setText(loginPreferences.getString("userId", ""));
        // The stored picture is a path relative to base_url. The same icon shows while loading and
        // when the load fails.
        Glide.with(this).load(UtilsInfo.base_url + loginPreferences.getString("profileImage", "")).dontAnimate()
                .placeholder(R.drawable.ic_userlogo1).error(R.drawable.ic_userlogo1).into(image);
    }
}
