/*
 * Drives the K11 host activity from its work page to its settings page, turns the temperature
 * wheel by one step and confirms it. It then checks the new value both in PrefsStore and back on
 * the work page. The work page's temperature TextView is looked up once at the start and read
 * again after switching back, so the test needs that same view to stay attached and to pick up the
 * stored value. Every click that opens or switches something is followed by idling the main
 * looper, so posted work runs before the next lookup.
 */
package com.dj.djmclient.ui.rmj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.DeviceBench;
import com.dj.djmclient.ui.rmj.activity.DjmRmjMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** K11: its host DjmRmjMainActivity with the work page and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class RmjTemperatureTest extends DeviceBench {

    @Test
    public void theSettingsPagesTemperatureChoiceIsStoredAndReachesTheWorkPage() {
        PrefsStore.putString("device_code", "K11");
        ActivityController<DjmRmjMainActivity> controller = Robolectric.buildActivity(DjmRmjMainActivity.class).setup();
        DjmRmjMainActivity host = controller.get();
        TextView workTemperature = host.findViewById(R.id.tv_temperature); // the work page is the one shown
        assertEquals("37℃", workTemperature.getText().toString());
        host.findViewById(R.id.rb_mine_rmj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.rl_temperature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = dialog.findViewById(R.id.wheel_picker);
        // A D-pad down key makes NumberPicker move to the next higher value through an animated
        // scroll, so the value does not change until that scroll has run.
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)); // one step up from 37
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Ten frames of 100 ms, 1 s of looper time in all, with computeScroll after each, let the
        // picker's scroller finish and settle on 38.
        for (int i = 0; i < 10; i++) { // the frames that turn the wheel
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            wheel.computeScroll();
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button stores the wheel's value as the bare string "38", without the degree
        // sign that the work page adds when it shows it.
        assertEquals("38", PrefsStore.getString2("k11_rmj_temperature_value"));
        host.findViewById(R.id.rb_physiotherapy_rmj).performClick();
        assertEquals("38℃", workTemperature.getText().toString());
        controller.pause().stop().destroy(); // the pages drop their statics
    }
}
