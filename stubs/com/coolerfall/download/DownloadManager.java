// Replacement for com.coolerfall.download.DownloadManager (coolerfall Android-HttpDownloadManager, not served here),
// handing on to OkHttp: add() fetches the URL in the background into
// <getExternalFilesDir(DIRECTORY_DOWNLOADS)>/<relativeDirectory>/<last segment of the URL> (where the app looks for
// its downloads), through a ".part" file that is renamed when complete, and reports start, progress (each whole
// percent) and success or failure (HTTP status, or 0 for an I/O error) on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void add(DownloadRequest request) {
        HttpUrl url = HttpUrl.parse(request.url);
        if (url == null) {
            MAIN.post(() -> request.callback.onFailure(request.downloadId, 0, "Bad URL: " + request.url));
            return;
        }
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), request.relativeDirectory);
        File target = new File(dir, url.pathSegments().get(url.pathSize() - 1));
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> request.callback.onFailure(request.downloadId, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        String message = response.message();
                        MAIN.post(() -> request.callback.onFailure(request.downloadId, code, message));
                        return;
                    }
                    save(request, response.body(), dir, target);
                } catch (IOException e) {
                    MAIN.post(() -> request.callback.onFailure(request.downloadId, 0, e.getMessage()));
                }
            }
        });
    }

    private static void save(DownloadRequest request, ResponseBody body, File dir, File target) throws IOException {
        long total = body.contentLength();
        MAIN.post(() -> request.callback.onStart(request.downloadId, total));
        // several downloads may create the folder at once: it only has to exist afterwards
        if (!dir.mkdirs() && !dir.isDirectory()) throw new IOException("Cannot create " + dir);
        File part = new File(dir, target.getName() + ".part");
        long written = 0;
        long percent = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                if (total > 0 && written * 100 / total > percent) {
                    percent = written * 100 / total;
                    long done = written;
                    MAIN.post(() -> request.callback.onProgress(request.downloadId, done, total));
                }
            }
        }
        if (!part.renameTo(target)) throw new IOException("Cannot write " + target);
        MAIN.post(() -> request.callback.onSuccess(request.downloadId, target.getAbsolutePath()));
    }

    public static final class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(context);
        }
    }
}
