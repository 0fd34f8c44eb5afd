/*
 * Creates the app-wide Socket.IO client and sets up shared services when the process starts. The
 * instance initializer runs during construction, before onCreate, and builds the socket with an
 * OkHttp interceptor that attaches origin, device and auth headers to each request. onCreate then
 * loads the preferences that interceptor reads and initializes PRDownloader. The socket is created
 * but not connected here; other code obtains it through getSocket and drives the connection.
 */
package com.renrotec.bandhan;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.renrotec.bandhan.utils.UtilsInfo;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ModicareApplication extends Application {

    public static final int NOTIFICATION_ID = 2;
    private NotificationManager mNotificationManager;
    private Socket mSocket;
    String deviceId;
    private static final String CONNECT_URI = "SET IP";
    private Properties headers = new Properties();
    SharedPreferences sharedPreferences;
    public static String ACCESS_TOKEN="";

    NotificationCompat.Builder builder;

    {
        // This runs before onCreate, so sharedPreferences is still null at this point; it is read
        // only later, inside the interceptor, when a request is sent.
        try {

            // Every socket request carries the app origin, device token and auth token
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Headers are built per request, so a changed LoginActivity.ACCESS_TOKEN is
                    // picked up on the next request without rebuilding the socket, and the device
                    // token becomes an empty string when the preference is absent.
                    Request request = chain.request()
                            .newBuilder()

                            .addHeader("Origin", getApplicationContext().getPackageName())
                            .addHeader("DeviceToken", sharedPreferences.getString(MainActivity.MYDEVICEID, ""))
                            .addHeader("deviceType", "Android")
                            .addHeader("x-auth-token", LoginActivity.ACCESS_TOKEN)
                            .build();
                    Log.e("newTokenSocket", "token attached");
                    return chain.proceed(request);
                }
            });
            IO.Options opts = new IO.Options();


            // The WebSocket transport and the HTTP polling transport each get a client from the
            // same builder, so both carry the interceptor headers.
            opts.webSocketFactory = builder.build();
            opts.callFactory = builder.build();
            mSocket = IO.socket(UtilsInfo.base_url, opts);
        } catch (URISyntaxException e) {
            // A malformed base URL makes construction of the Application itself fail, so the app
            // cannot start.
            throw new RuntimeException(e);
        }

        Log.i("Login", " Login = " + (LoginActivity.ACCESS_TOKEN == null || LoginActivity.ACCESS_TOKEN.isEmpty() ? "no token" : "token present"));

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be assigned before any socket request, since the interceptor reads it on every
        // call.
        sharedPreferences = getSharedPreferences(MainActivity.MYDEVICEIDPREF,
                Context.MODE_PRIVATE);
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("app", "Low memory");
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this notification is
        // not posted on production devices.
        super.onTerminate();
        Log.e("app", "terminated");

        sendNotification("Terminated");

    }

    private void sendNotification(String messageBody) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0,
                new Intent(getApplicationContext(), LoginActivity.class), 0);

        Uri SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates wait and vibrate times in milliseconds, 1 s each, and
        // the light flashes red 3 s on and 3 s off.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_camera)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSound(SOUND)
                .setContentTitle("Modicare App Stopped")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setLights(Color.RED, 3000, 3000)
                .setContentText(messageBody);

        // The fixed NOTIFICATION_ID makes each new notification replace the previous one instead
        // of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public Socket getSocket() {
        return mSocket;
    }
}
