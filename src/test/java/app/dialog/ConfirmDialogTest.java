/*
 * Exercises ConfirmDialog's static single-instance handling. showIfAbsent keeps one dialog in the
 * static current field, and the right confirm button runs the static connect listener and clears
 * current. A back key on the dialog finishes its activity and also clears current, so a new
 * activity gets a fresh dialog that is showing.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.dj.djmclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The reconnect dialog: one at a time, confirm runs the listener, a key finishes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmRunsListenerAndKeyFinishesActivity() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        final boolean[] confirmed = {false};
        ConfirmDialog.setOnConnectListener(() -> confirmed[0] = true);

        ConfirmDialog.showIfAbsent(activity);
        ConfirmDialog first = ConfirmDialog.current;
        assertNotNull(first);
        // A second call while a dialog is up must leave the same instance in current.
        ConfirmDialog.showIfAbsent(activity);
        assertSame(first, ConfirmDialog.current);

        first.findViewById(R.id.confirm_btn_right).performClick();
        assertTrue(confirmed[0]);
        assertNull(ConfirmDialog.current);

        ConfirmDialog.showIfAbsent(activity);
        assertFalse(activity.isFinishing());
        ConfirmDialog.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Finishing is checked only after idling, so work posted by the key handler has run.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The finished screen's dialog is let go, so the next screen is prompted again.
        assertNull(ConfirmDialog.current);
        ConfirmDialog.showIfAbsent(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        assertTrue(ConfirmDialog.current.isShowing());
        // current is static and outlives this test, so the last dialog is dismissed here.
        ConfirmDialog.dismissCurrent();
    }
}
