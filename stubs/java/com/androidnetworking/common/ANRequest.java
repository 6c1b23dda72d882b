// Stand-in for Fast Android Networking (com.androidnetworking), not served by the registry: a file
// download run with HttpURLConnection on a worker thread, callbacks on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AndroidNetworking");
        t.setDaemon(true);
        return t;
    });

    private final DownloadBuilder spec;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    ANRequest(DownloadBuilder spec) {
        this.spec = spec;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        WORKERS.execute(() -> {
            Thread.currentThread().setPriority(spec.priority.threadPriority);
            run(listener);
        });
    }

    private void run(final DownloadListener listener) {
        File dir = new File(spec.dirPath);
        File target = new File(dir, spec.fileName);
        File temp = new File(dir, spec.fileName + ".part");
        URLConnection connection = null;
        try {
            dir.mkdirs();
            connection = new URL(spec.url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // A non-2xx status only becomes an IOException, which is the ANError's cause. No
                // HTTP code or error body is carried, as the library's ANError does.
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + spec.url);
            }
            final long total = connection.getContentLengthLong();
            long done = 0;
            long lastPost = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (progressListener != null && (done == total || now - lastPost >= 50)) {
                        lastPost = now;
                        final long bytes = done;
                        main.post(() -> progressListener.onProgress(bytes, total));
                    }
                }
            }
            if (target.exists() && !target.delete()) throw new IOException("cannot replace " + target);
            if (!temp.renameTo(target)) throw new IOException("cannot move " + temp + " to " + target);
            main.post(listener::onDownloadComplete);
        } catch (Exception e) {
            temp.delete();
            final ANError error = new ANError(e);
            main.post(() -> listener.onError(error));
        } finally {
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }
    }

    public static class DownloadBuilder {
        final String url;
        final String dirPath;
        final String fileName;
        Object tag;
        Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            // Nothing reads the tag. This stub has no way to cancel requests by tag, as the
            // library's AndroidNetworking.cancel does.
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
