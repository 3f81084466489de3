/*
 * Runs the video page, the player and the cache list under Robolectric against a local ApiServer
 * set through the djm.api.base property, with device code L1, shop S01 and an active Wi-Fi
 * connection. Each test opens group 2 from DjmVideoFragment, builds DjmVideoActivity from the
 * captured intent, and checks the data source of MediaPlayerHolder's shared player.
 * ShadowMediaPlayer's media info provider decides the duration and preparation delay each source
 * reports. The tests cover playback with the full-screen toggle, a seek bar held still, and
 * caching a video to a file and replaying it from the cache list.
 */
package com.dj.djmclient.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.storage.RecordSyncTest;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.RealSleep;
import com.dj.djmclient.ui.video.activity.DjmVideoActivity;
import com.dj.djmclient.ui.video.activity.DjmVideoCacheListActivity;
import com.dj.djmclient.ui.video.bean.DjmVideoData;
import com.dj.djmclient.ui.video.fragment.DjmVideoFragment;
import com.dj.djmclient.ui.video.widget.DjmVideoControlView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import download.CacheStore;
import helper.MediaPlayerHolder;
import host.ApiServer;

/**
 * The video page lists the device's videos by group, plays one (in full screen with the landscape
 * bar alone), caches it and plays the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        PrefsStore.putString("device_code", "L1");
        PrefsStore.putString("shopid", "S01");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every source reports a 1000 ms duration and a 0 ms preparation delay, so it prepares at
        // once without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("djm.api.base");
        // The shared player is released so the next test starts without this one's data source.
        MediaPlayerHolder.release();
    }

    /** Whether the shared player's data source is this path. */
    private static boolean playing(String path) throws Exception {
        // The holder's MediaPlayer sits in a private field named player and is read by reflection
        // to reach its shadow, so renaming that field breaks this helper.
        Field f = MediaPlayerHolder.getPlayer().getClass().getDeclaredField("player");
        f.setAccessible(true);
        DataSource source = shadowOf((MediaPlayer) f.get(MediaPlayerHolder.getPlayer())).getDataSource();
        // toDataSource puts the path in the same form the shadow stores, so equals compares like
        // with like.
        return DataSource.toDataSource(path).equals(source);
    }

    private Intent openGroup2() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DjmVideoFragment page = new DjmVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Intent[] started = new Intent[1];
        // The click is repeated on every poll until a started activity is recorded, so the wait
        // also covers the group list arriving from the server.
        RecordSyncTest.await(() -> {
            page.getView().findViewById(R.id.video_layout_2).performClick();
            started[0] = shadowOf(host).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void pageListsTheGroupsAndOpeningOnePlaysItsUrl() throws Exception {
        Intent open = openGroup2();
        DjmVideoData video = (DjmVideoData) open.getSerializableExtra("videoData");
        // The chosen video belongs to group 2, and its link is the server base URL plus the media
        // path; all 5 videos travel along in videoDatas.
        assertEquals(2, video.getGroupid());
        assertEquals(api.baseUrl() + "/media/l1_prime.wav", video.getDelink());
        assertEquals(5, ((java.util.List<?>) open.getSerializableExtra("videoDatas")).size());

        DjmVideoActivity player = Robolectric.buildActivity(DjmVideoActivity.class, open).setup().get();
        RecordSyncTest.await(() -> {
            try {
                // Reflection can throw checked exceptions that a BooleanSupplier cannot declare,
                // so they are rethrown as AssertionError.
                return playing(video.getDelink());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ((DjmVideoControlView) player.findViewById(R.id.video_view)).showControls(); // as a tap on the video does
        player.findViewById(R.id.full_button).performClick(); // full screen shows the landscape bar alone
        assertTrue(player.findViewById(R.id.landscape_controls).isShown());
        assertFalse(player.findViewById(R.id.controls_view).isShown());
        // The landscape bar's full button returns to the portrait bar and hides the landscape one.
        player.findViewById(R.id.land_full_button).performClick();
        assertTrue(player.findViewById(R.id.controls_view).isShown());
        assertFalse(player.findViewById(R.id.landscape_controls).isShown());
    }

    /** A finger held still on the bar keeps its place until it lifts, and the video seeks there. */
    @Test
    @Config(shadows = RealSleep.class)
    public void aSeekBarHeldStillKeepsThePlaceChosen() throws Exception {
        // A 90000 ms duration gives a bar max of 90, so the bar counts seconds. The 100 ms
        // preparation delay is covered by the 200 ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 100));
        DjmVideoActivity player = Robolectric.buildActivity(DjmVideoActivity.class, openGroup2()).setup().get();
        DjmVideoControlView control = player.findViewById(R.id.video_view);
        control.surfaceCreated(control.getSurfaceView().getHolder()); // as the surface coming up does
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        SeekBar bar = player.findViewById(R.id.portrait_progress_bar);
        assertEquals(90, bar.getMax()); // prepared
        // While a touch is being tracked, the periodic position reads must not overwrite the
        // progress set by hand.
        control.onStartTrackingTouch(bar);
        bar.setProgress(60);
        long end = System.currentTimeMillis() + 1200; // the position is read every 500 ms
        // RealSleep lets Thread.sleep pass real time; 1200 ms spans at least two reads at 500 ms
        // each.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(60, bar.getProgress());
        control.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        // Progress 60 on the seconds bar seeks to 60 × 1000 = 60000 ms once the touch ends.
        assertEquals(60000, MediaPlayerHolder.getPlayer().getCurrentPosition());
    }

    @Test
    public void cachedVideoIsDownloadedShownDoneAndPlayedFromTheFile() throws Exception {
        Intent open = openGroup2();
        String url = ((DjmVideoData) open.getSerializableExtra("videoData")).getDelink();
        DjmVideoActivity player = Robolectric.buildActivity(DjmVideoActivity.class, open).setup().get();
        player.findViewById(R.id.ib_cache).performClick();
        // The cache key is the link URL-encoded as UTF-8. The file name and the stored
        // isDownLoaded and totalPosition entries all hang off it.
        String key = URLEncoder.encode(url, "utf-8");
        RecordSyncTest.await(() -> CacheStore.getBoolean(key + "isDownLoaded"));
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache/" + key);
        byte[] bytes = Files.readAllBytes(copy.toPath());
        // The copy lives in filesDir/cache under the key. It must begin with the four bytes RIFF
        // and be exactly totalPosition bytes long.
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals(CacheStore.getLong(key + "totalPosition"), bytes.length);

        DjmVideoCacheListActivity centre = Robolectric.buildActivity(DjmVideoCacheListActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.lv_cache);
        android.view.View row = list.getAdapter().getView(0, null, new FrameLayout(centre));
        assertEquals(centre.getString(R.string.downloaded), ((TextView) row.findViewById(R.id.tv_speed)).getText().toString());

        // Releasing the player first means the data source checked next can only come from the
        // replay.
        MediaPlayerHolder.release();
        row.findViewById(R.id.cache_img_video).performClick();
        Intent replay = shadowOf(centre).getNextStartedActivity();
        Robolectric.buildActivity(DjmVideoActivity.class, replay).setup();
        RecordSyncTest.await(() -> {
            try {
                return playing(copy.getAbsolutePath());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Playing from the cache must leave the file in place.
        assertTrue(copy.exists());
    }
}
