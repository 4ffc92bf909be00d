/*
 * Singleton that downloads a URL to a file on a background thread, set up by chaining url and
 * savePath before start. Bytes go to a .tmp file that is renamed to the final name only after the
 * whole body is read, and every callback is posted to the main thread.
 */
package com.lordarex.sdk.download;

import android.os.Handler;
import android.os.Looper;

import com.lordarex.sdk.utils.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包到 savePath + "ep_game.apk"
 */
public class Downloader {

    public static final String FILE_NAME = "ep_game.apk";
    private static Downloader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private String savePath;

    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public Downloader url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Joined to FILE_NAME with no separator, so the path needs a trailing slash like the one
     * Utils.getInstallFilePath adds.
     */
    public Downloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public void start(final DownloadCallback callback) {
        // Copied now so a later url() call on the shared instance does not change a download
        // already started.
        final String from = url;
        final File target = new File(savePath + FILE_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(target.getPath() + ".tmp");
                try {
                    download(from, temp, callback);
                    // Renaming last means the target name never holds a partial file; a failed
                    // rename is handled like a download error.
                    if (!temp.renameTo(target)) {
                        throw new IOException("rename fail: " + target);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucceed(target.getPath());
                            callback.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    Log.e("download fail " + from + " " + e);
                    // Removes whatever partial data was written before the error.
                    temp.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String from, File temp, final DownloadCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(from).openConnection();
        try {
            // Any status other than 200, redirects included, ends the download with an
            // IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            // -1 when the server sends no length, passed on to onDownloading unchanged.
            final long total = conn.getContentLengthLong();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long downloaded = done;
                    // One post per read: a 20000-byte body read in 8192-byte chunks reports 8192,
                    // 16384 and 20000. Copying into downloaded fixes each value for its runnable.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloading(total, downloaded);
                        }
                    });
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
