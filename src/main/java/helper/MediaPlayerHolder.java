/*
 * Holds one IjkMediaPlayer for the whole app and switches an activity between full-screen
 * landscape and windowed portrait.
 */
package helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 全局唯一的视频播放器
 */
public class MediaPlayerHolder {

    private static IjkMediaPlayer player;

    /** The shared player, made on first use and again after release. */
    public static synchronized IjkMediaPlayer getPlayer() {
        // getPlayer and release lock the class, so two threads can't build two players or use one
        // while it is released.
        if (player == null) {
            player = new IjkMediaPlayer();
        }
        return player;
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes the next getPlayer build a new player instead of returning
            // the released one.
            player = null;
        }
    }

    /** Landscape without the status bar for full screen, portrait with it otherwise. */
    public static void setFullScreen(Activity activity, boolean full) {
        if (full) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Leaving full screen also clears hidden system-bar flags; entering it sets only the
            // fullscreen window flag.
            OrientationHelper.updateSystemUi(activity, true);
        }
    }
}
