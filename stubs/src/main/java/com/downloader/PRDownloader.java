// Stand-in for the PRDownloader library, which no package registry serves: the app only
// initialises it, so this keeps the context and the settings it is given.
package com.downloader;

import android.content.Context;

public class PRDownloader {

    private static Context context;
    private static PRDownloaderConfig config;

    private PRDownloader() {
    }

    /**
     * Only stores both values; the library also prepares downloads.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context.getApplicationContext();
        PRDownloader.config = config;
    }
}
