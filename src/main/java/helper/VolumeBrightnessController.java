/*
 * Holds one activity and its AudioManager; init has to run before any other call, since every
 * method uses them.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 调节音量和亮度的工具: music stream volume, and the brightness of the activity's window.
 */
public class VolumeBrightnessController {

    private Activity activity;
    private AudioManager audioManager;
    /**
     * Cached music volume, refreshed only by init and updateVolume; setVolume leaves it unchanged.
     */
    private int volume;
    private float brightness = -1f;

    public void init(Activity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        updateVolume();
    }

    public void updateVolume() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int value) {
        // Clamps into 0..max, so 20 with a maximum of 15 sets 15 and -3 sets 0; the flag 0 shows
        // no system volume panel.
        value = Math.max(0, Math.min(value, getMaxVolume()));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    /** 0..1, or -1 while the window follows the system brightness. */
    public float getBrightness() {
        return brightness;
    }

    /** Starts the window from the system brightness. */
    public void initBrightness() {
        // The system setting runs 0..255 and is read as 128 when missing, so 128 becomes about
        // 0.50 for the window.
        int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        setBrightness(system / 255f);
    }

    public void updateBrightness() {
        brightness = activity.getWindow().getAttributes().screenBrightness;
    }

    public void setBrightness(float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        // Changing the attributes object alone does nothing; the change takes effect only once it
        // is set back on the window.
        activity.getWindow().setAttributes(params);
        brightness = value;
    }
}
