/*
 * Downloads a URL into a file with the shared download client and reports start, progress, success
 * or failure through a FileDownloadCallback. download calls onStart directly, then the queued call
 * streams the body on OkHttp's thread, writes it to the target and posts each change of percent.
 * Every later event goes through post, which encodes the outcome as one progress value and replays
 * it on the main looper, so callbacks arrive on the main thread in the order they were posted.
 */
package com.dj.djmclient.fileload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** 文件下载：url 的内容写入 target，进度与结果回调到主线程。 */
public class HttpRequest {
    /**
     * Handler bound to the main looper; every callback event except onStart is delivered through
     * it.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        // Called on the caller's thread before the request is queued, not through the handler.
        callback.onStart();
        Request request = new Request.Builder().url(url).build();
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The request failed before any response arrived, so nothing has been written to
                // target and only onFailure is posted.
                post(callback, -1, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same catch path as a broken stream: target is deleted and failure is posted.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = target.getParentFile();
                    if (dir != null) {
                        // The result is not checked; a folder that cannot be created surfaces as a
                        // FileNotFoundException from FileOutputStream and ends in failure.
                        dir.mkdirs();
                    }
                    // -1 when the server sends no length; progress then stays 0 for every chunk
                    // and only onDone marks the end.
                    long total = body.contentLength();
                    long done = 0;
                    long start = SystemClock.uptimeMillis();
                    // Last percent posted; starting at -1 makes the first chunk always post, even
                    // at 0%.
                    int shown = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Integer percent, e.g. 2048 of 8192 bytes gives 25; posting only on a
                            // change limits progress events to about 101 however many chunks
                            // arrive.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                // At least 1 ms so the division never divides by zero; speed is
                                // the average since start, e.g. 500000 bytes after 250 ms gives
                                // 2000000 bytes per second.
                                long ms = Math.max(1, SystemClock.uptimeMillis() - start);
                                post(callback, progress, done * 1000 / ms);
                            }
                        }
                    }
                    // Posted only after the output stream has closed, so the file is complete when
                    // onDone runs.
                    post(callback, 101, 0);
                } catch (IOException e) {
                    // Removes a partial or empty file so a failed download leaves nothing at
                    // target.
                    target.delete();
                    post(callback, -1, 0);
                }
            }
        });
    }

    /** progress -1 = failed, 101 = done. */
    private static void post(final FileDownloadCallback callback, final int progress, final long speed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Decodes the progress code: below 0 is failure, above 100 is done, anything else
                // is a real percent passed with its speed.
                if (progress < 0) {
                    callback.onFailure();
                } else if (progress > 100) {
                    callback.onDone();
                } else {
                    callback.onProgress(progress, speed);
                }
            }
        });
    }
}
