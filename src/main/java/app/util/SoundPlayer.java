/*
 * Holds one process-wide SoundPool whose four samples are loaded on a background thread by
 * loadSounds, and tracks at most one looping stream in streamId. Repeated playLoop calls are
 * ignored until stopLoop stops that stream and sets streamId back to -1.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dj.djmclient.R;

public class SoundPlayer {

    //播放音效
    private static SoundPool soundPool;
    /**
     * The sample ids stay 0 until SoundLoader assigns them, which is why playLoop checks soundLoop
     * first.
     */
    public static int soundStart, soundTap, soundEnd, soundLoop;
    //循环音效流id，-1表示未播放
    private static int streamId = -1;

    public static void stopLoop() {
        if (streamId != -1) {
            soundPool.stop(streamId);
            streamId = -1;
        }
    }

    public static void playLoop() {
        if (soundLoop != 0&&streamId==-1) {
            // A loop count of -1 repeats without end at full volume on both channels and normal
            // rate until stopLoop stops the stream.
            streamId = soundPool.play(soundLoop, 1, 1, 0, -1, 1);
        }
    }


    static {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    }

    public static void loadSounds(Context context){
      new  SoundLoader(context).start();

    }
    static class SoundLoader extends Thread{
        private Context context;
        public SoundLoader(Context context){
            this.context = context;
        }
        @Override
        public void run() {
            super.run();
            try {
                soundTap = soundPool.load(context, R.raw.ding, 1);
                soundEnd = soundPool.load(context, R.raw.error, 1);
                soundStart = soundPool.load(context, R.raw.rule_folder, 1);
                soundLoop = soundPool.load(context, R.raw.go, 1);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
