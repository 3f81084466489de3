/*
 * Lazily created shared registry of open activities; every method locks, so adds and removes from
 * any thread happen one at a time.
 */
package com.dj.djmclient.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 栈: BaseDjmActivity 在 onCreate 时加入, onDestroy 时移除
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void add(Activity activity) {
        // Duplicates are kept and remove drops one occurrence per call; entries stay referenced
        // until removed.
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }
}
