/*
 * Shows one image full screen in a zoomable view, taking its URL from the "avatar" extra. It first
 * looks for a local copy named after the URL's file name in a fixed folder under external storage,
 * using MessageAdapter helpers, and loads that file with Glide; otherwise it loads the URL itself.
 * The close icon finishes the activity.
 */
package com.renrotec.bandhan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import ooo.oxo.library.widget.TouchImageView;

public class ViewUserImageActivity extends AppCompatActivity {
    TouchImageView userimage;
    ImageView closeimgl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_fullscreen_preview);
        userimage =findViewById(R.id.image_preview);
        closeimgl = findViewById(R.id.closeimg);
        Intent intent =getIntent();
        String imgLink = intent.getStringExtra("avatar");

        File root = Environment.getExternalStorageDirectory();
        String fileNamefrlink = MessageAdapter.getFileNameFromURL(imgLink);
        File imgfile = new File(root.getAbsolutePath() + "/modicarefiles/" + fileNamefrlink);
        // A local copy, when present, is preferred over the network URL; with no local file and a
        // null link, the view stays empty.
        if (MessageAdapter.checkifFileExist(fileNamefrlink)){
            Glide.with(ViewUserImageActivity.this)
                    .load(Uri.fromFile(imgfile))
                    .into(userimage);
        }  else {
            if(imgLink!=null){
                Glide.with(this).load(imgLink).dontAnimate()
                        .into(userimage);
            }
        }
        closeimgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
