// Stand-in for Tuya's tyutils OkHttp downloader (closed library, not served): downloads with OkHttp on the given executor into savePath/saveName, from startPosition on.
package com.tuya.tyutils.tyfiledownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader implements Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor;
    private final String saveName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDownloaderListener listener;
    private volatile Call call;
    private volatile boolean cancelled;
    private Future<?> task;

    public OkHttpDownloader(Context context, ExecutorService executor, String url, String savePath, String saveName, Map<String, String> params) {
        this.executor = executor;
        this.saveName = saveName;
    }

    public void setListener(OnDownloaderListener listener) {
        this.listener = listener;
    }

    private void tell(Runnable r) {
        if (listener != null) {
            main.post(r);
        }
    }

    @Override
    public void download(String url, String savePath, long startPosition, Map<String, String> params) {
        cancelled = false;
        task = executor.submit(() -> {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                tell(() -> listener.onFailure(-1, "bad url: " + url));
                return;
            }
            HttpUrl.Builder b = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    b.addQueryParameter(p.getKey(), p.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(b.build());
            if (startPosition > 0) {
                request.header("Range", "bytes=" + startPosition + "-");
            }
            File file = new File(savePath, saveName);
            tell(() -> listener.onStart(url));
            call = CLIENT.newCall(request.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    int code = response.code();
                    tell(() -> listener.onFailure(code, "HTTP " + code));
                    return;
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("can't make " + dir);
                }
                long total = startPosition + response.body().contentLength();
                long done = startPosition;
                try (InputStream in = response.body().byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.seek(startPosition);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (cancelled) {
                            tell(() -> listener.onCancel());
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        long d = done;
                        tell(() -> listener.onProgress(d, total));
                    }
                    out.setLength(done);
                }
                tell(() -> listener.onSuccess(file.getAbsolutePath()));
            } catch (IOException e) {
                if (cancelled) {
                    tell(() -> listener.onCancel());
                } else {
                    tell(() -> listener.onFailure(-1, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void cancelDownload() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
