/*
 * Builds a list row for one video while the shadowed connectivity manager reports no active
 * network, clicks the row's cache button, and checks that the only result is the no-network toast:
 * no cache-list flag is stored under the URL-encoded address, and the shared download manager's
 * task count is unchanged.
 */
package com.dj.djmclient.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.video.adapter.DjmVideoListAdapter;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import download.CacheStore;
import download.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @Test
    public void cachingWithNoNetworkShowsTheNoNetworkMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the later tap find no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        DJmVideoItem item = new DJmVideoItem();
        item.setVideoUrl("http://203.0.113.10/video/a.mp4");
        item.setGroupId(2);
        ArrayList<DJmVideoItem> items = new ArrayList<>();
        items.add(item);
        DjmVideoListAdapter adapter = new DjmVideoListAdapter(activity, items);

        // Counting before the click lets the last assertion compare against whatever is already
        // queued, not against zero.
        int tasks = DownloadManager.getInstance().getTasks().size(); // the app's one manager keeps earlier tests' tasks
        View row = adapter.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.ib_cache).performClick();

        assertEquals(activity.getString(R.string.no_network_unvaliable), ShadowToast.getTextOfLatestToast());
        // The flag is read under the UTF-8 URL-encoded address with the suffix appended; false
        // shows nothing was marked for the cache list.
        assertFalse(CacheStore.getBoolean(URLEncoder.encode(item.getVideoUrl(), "utf-8") + "isCacheList"));
        assertEquals(tasks, DownloadManager.getInstance().getTasks().size());
    }
}
