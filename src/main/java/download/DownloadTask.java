/*
 * A Runnable that downloads one link into a file in cachePath, resuming with an HTTP Range header
 * from the file's current size. State moves from WAITING to RUNNING, then to FINISHED, STOPPED or
 * FAILED; stop() only sets a flag that the read loop checks for each buffer. Position and total
 * are saved to CacheStore every half second and on stop, failure and finish. The same values go to
 * the single listener on the download thread.
 */
package download;

import com.dj.djmclient.app.BaseApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个视频的下载: writes the link's body to cachePath + URL-encoded link, resuming from the stored
 * startPosition, and keeps startPosition / totalPosition / isDownLoaded in CacheStore.
 */
public class DownloadTask implements Runnable {

    /** 缓存目录, the folder DjmVideoActivity plays cached files from. */
    public static String cachePath = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/cache/";

    /**
     * isRunning counts WAITING and RUNNING alike, so the manager never queues a second task for a
     * link whose task is still in the pool.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    private final String url;
    private final String key;
    /**
     * The state is volatile because stop() and the listener swap come from other threads while
     * run() loops on the download thread.
     */
    private volatile int state = STATE_WAITING;
    private volatile DownloadTaskListener listener;

    public DownloadTask(String url) {
        this.url = url;
        String encoded;
        try {
            encoded = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encoded = url;
        }
        this.key = encoded;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state == STATE_WAITING || state == STATE_RUNNING;
    }

    /** One listener at a time; null detaches it. */
    public void addonLoadInfoListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (isRunning()) {
            state = STATE_STOPPED;
        }
    }

    @Override
    public void run() {
        // A task stopped while still queued ends here without touching the file or the listener.
        if (state == STATE_STOPPED) {
            return;
        }
        state = STATE_RUNNING;
        notifyListener(0, 0, CacheStore.getLong(key + "startPosition"), CacheStore.getLong(key + "totalPosition"),
                false, false, true);
        File file = new File(cachePath + key);
        file.getParentFile().mkdirs();
        // The resume point is the file's real size, not the stored startPosition, so bytes written
        // but not yet recorded are kept.
        long start = file.exists() ? file.length() : 0;
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + start + "-").build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(start);
                return;
            }
            // Example: with 1000 bytes on disk, a 206 reply of 4000 bytes gives total 5000. Any
            // other success code means the body starts at byte 0, and setLength below cuts the
            // file to 0.
            if (response.code() != 206) {
                start = 0; // the server sent the whole file
            }
            // contentLength is -1 when the server gives no length, which makes total no larger
            // than start; the check after the loop handles that case.
            long total = start + body.contentLength();
            CacheStore.putLong(key + "totalPosition", total);
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long done = start;
                long lastTime = System.currentTimeMillis();
                long lastDone = done;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The stop flag is checked once per buffer before writing, so a stop takes
                    // effect within one read and saves the exact position reached.
                    if (state == STATE_STOPPED) {
                        CacheStore.putLong(key + "startPosition", done);
                        notifyListener(progress(done, total), 0, done, total, false, true, false);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        // Bytes per second over the last interval: 262144 bytes in 500 ms gives
                        // 524288.
                        long speed = (done - lastDone) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastDone = done;
                        CacheStore.putLong(key + "startPosition", done);
                        notifyListener(progress(done, total), speed, done, total, false, false, false);
                    }
                }
                if (total <= start) {
                    total = done; // length was unknown
                    CacheStore.putLong(key + "totalPosition", total);
                }
                CacheStore.putLong(key + "startPosition", done);
                CacheStore.putBoolean(key + "isDownLoaded", true);
                state = STATE_FINISHED;
                notifyListener(100, 0, done, total, true, false, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Records what reached the file, so a later task resumes from there.
            fail(file.length());
        }
    }

    private void fail(long done) {
        state = STATE_FAILED;
        CacheStore.putLong(key + "startPosition", done);
        notifyListener(0, 0, done, CacheStore.getLong(key + "totalPosition"), false, true, false);
    }

    private static int progress(long done, long total) {
        // Example: 2500 of 5000 gives 50; a total of 0 or -1 gives 0 rather than dividing by zero
        // or going negative.
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    private void notifyListener(int progress, long speed, long done, long total, boolean finished, boolean cancel, boolean started) {
        // The listener is read into a local once, so a detach between the null check and the call
        // cannot end in a null call.
        DownloadTaskListener l = listener;
        if (l != null) {
            l.onLoadInfo(state, progress, speed, done, total, finished, cancel, started);
        }
    }

    /**
     * Download events, on the download thread. Flags: finished (file complete), cancel (stopped or
     * failed), started (the task began); none set = progress.
     */
    public interface DownloadTaskListener {
        void onLoadInfo(int state, int progress, long speed, long downloadedSize, long totalSize,
                        boolean finished, boolean cancel, boolean started);
    }
}
