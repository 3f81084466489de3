/*
 * A lazily built singleton that maps each link to its latest DownloadTask in insertion order and
 * runs tasks on two pool threads, so at most two download at once while the others wait queued.
 * Its methods lock the manager; a task changes only its own state, which addTask reads to decide
 * whether to queue a new one.
 */
package download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频下载队列: one DownloadTask per link, run on a small thread pool.
 */
public class DownloadManager {

    /**
     * volatile makes the double-checked creation publish a fully built manager to other threads.
     */
    private static volatile DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /** Queues the link; a task already waiting or running for it is kept. */
    public synchronized void addTask(String url) {
        DownloadTask task = tasks.get(url);
        // A stopped or failed task is replaced by a new one, which resumes from the bytes already
        // in the file; a finished task is kept.
        if (task != null && (task.isRunning() || task.getState() == DownloadTask.STATE_FINISHED)) {
            return;
        }
        DownloadTask newTask = new DownloadTask(url);
        tasks.put(url, newTask);
        executor.execute(newTask);
    }

    public synchronized void stopTask(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) {
            task.stop();
        }
    }

    public synchronized void removeTask(String url) {
        DownloadTask task = tasks.remove(url);
        if (task != null) {
            // The listener is detached first, so the task's final stop event reaches no one.
            task.addonLoadInfoListener(null);
            task.stop();
        }
    }

    /** The tasks waiting or running now. */
    public synchronized List<DownloadTask> getRunningTasks() {
        List<DownloadTask> running = new ArrayList<>();
        for (DownloadTask task : tasks.values()) {
            if (task.isRunning()) {
                running.add(task);
            }
        }
        return running;
    }

    public synchronized Map<String, DownloadTask> getTasks() {
        // Returns the map itself, not a copy.
        return tasks;
    }

    /** Restarts every unfinished task whose video is still selected for caching. */
    public static void startAll() {
        DownloadManager manager = getInstance();
        // Loops over a copy of the keys because addTask puts into the map during the loop.
        for (String url : new ArrayList<>(manager.getTasks().keySet())) {
            try {
                if (CacheStore.getBoolean(URLEncoder.encode(url, "utf-8") + "isSlelectCached")) {
                    manager.addTask(url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
