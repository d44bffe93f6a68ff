// Stand-in for the RN update library's DownloadService: the library's service (download with a progress notification, then the installer) is not in the tree and no registry serves it.
package com.bravevel.rnupgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "url" extra into the app's external Downloads folder, under the URL's
 * last path segment, on a worker thread, then stops itself.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            download(url);
            stopSelf(startId);
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name == null ? "update.apk" : name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            Log.d(TAG, "downloaded " + url + " to " + file);
        } catch (IOException e) {
            Log.e(TAG, "download of " + url + " failed: " + e);
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
