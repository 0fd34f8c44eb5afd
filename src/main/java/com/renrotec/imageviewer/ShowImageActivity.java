/*
 * Previews a set of chosen images before they are sent in a chat. The messages arrive as the
 * "MESSAGE_FORMAT" intent extra, and each message's image path is decoded into a bitmap. The
 * bitmaps feed a swipeable pager, and a counter shows the current page against the total. The send
 * button stores every message through DatabaseHelper1 and appends it to the chat screen's shared
 * adapter and list. It then hands the message to ChatHeadActivity.sendImage and finally closes the
 * preview.
 */
package com.renrotec.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrotec.bandhan.ChatHeadActivity;
import com.renrotec.bandhan.MessageFormat;
import com.renrotec.bandhan.R;
import com.renrotec.bandhan.utils.DatabaseHelper1;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends AppCompatActivity  {

    private ViewPager mViewPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    private Context mContext;
    private ImageView iv_close;
    private TextView tv_count;
    private FloatingActionButton fab_send;
    private List<MessageFormat> mMessageFormat;
    private List<String> map = new ArrayList<>();
    private DatabaseHelper1 databaseHelper1;

    public static final String PHOTO_LIST = "PHOTO_LIST";
    public static final String PHOTONAME_LIST = "PHOTONAME_LIST";
    private List<String> mPhotoNameList;
    private boolean imageSendOrNot;
    private static String BASE_URL;
    Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        databaseHelper1 = new DatabaseHelper1(getApplicationContext());
        tv_count = findViewById(R.id.tv_count);
        iv_close = findViewById(R.id.iv_close);
        fab_send = findViewById(R.id.fab_send);

        mMessageFormat = (List<MessageFormat>) getIntent().getSerializableExtra("MESSAGE_FORMAT");
        mContext = this;

        // This must run after mMessageFormat and mContext are set, because it decodes images from
        // that list and passes the context to the adapter.
        initializeView();

        // The pager opens on its first page, so the counter starts at 1. The total is the message
        // count, which matches the page count because every message keeps a bitmap slot.
        tv_count.setText("1" + " / " +mMessageFormat.size() );
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ChatHeadActivity chatHeadActivity = new ChatHeadActivity();
                // Messages are handled in list order. Each is saved locally, added to the chat
                // list with a scroll to the newest entry, and then sent.
                for (MessageFormat messageFormat : mMessageFormat) {
                    databaseHelper1.addMessageFormat(messageFormat);

                    ChatHeadActivity.messageAdapter.add(messageFormat);
                    ChatHeadActivity.messageAdapter.notifyDataSetChanged();
                    ChatHeadActivity.messageListView.smoothScrollToPosition(ChatHeadActivity.messageAdapter.getCount() - 1);
                    ChatHeadActivity.messageAdapter.notifyDataSetChanged();
                    chatHeadActivity.sendImage(messageFormat.getSendimg(),messageFormat,ShowImageActivity.this);
                }

                finish();
            }
        });
    }

    private void initializeView()
    {
        List<Bitmap> bitmap = convertUrlIntoBitmap();
        mCustomPagerAdapter = new CustomPagerAdapter(mContext,mMessageFormat,bitmap);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes are zero-based, so with three images, selecting index 1 shows "2 /
                // 3".
                tv_count.setText((i + 1) + " / " +mMessageFormat.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public List<Bitmap> convertUrlIntoBitmap() {
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < mMessageFormat.size(); i++) {
            // Each path is read as a local file. decodeFile returns null when the file is missing
            // or is not a decodable image.
            Bitmap bmp = BitmapFactory.decodeFile(mMessageFormat.get(i).getSendimg());
            // A file that can't be decoded keeps its place as an empty page
            Bitmap resized = bmp == null ? null : Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            // One entry is added per message, even a null one, so list index, message index and
            // pager position stay aligned.
            list.add(resized);
        }


        return list ;
    }
}
