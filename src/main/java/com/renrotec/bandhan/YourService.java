/*
 * Job-queue service whose onHandleWork does nothing with each job; when the service is destroyed
 * it posts an "All work done" toast through a Handler, so the toast runs on the thread that
 * created the service.
 */
package com.renrotec.bandhan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class YourService extends JobIntentService {
    /**
     * JobIntentService requires the same job ID for every enqueue of this service class.
     */
    static final int JOB_ID = 1000;
    final Handler mHandler = new Handler();
    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, YourService.class, JOB_ID, intent);
    }
    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toast("All work done");
    }

    void toast(final CharSequence text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(YourService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
