package com.dj.djmclient.ui.m2.wegit;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The M2 dial on a large tablet: its parts are scaled and centred together. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M2ControlViewTest {

    @Test
    @Config(qualifiers = "w1000dp-h1400dp-xlarge-mdpi") // a diagonal of 10.75 inches
    public void onATenInchTabletThePointerIsScaledAroundTheCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        M2ControlView dial = new M2ControlView(activity);
        dial.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 600, 600);
        Bitmap drawn = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(drawn));
        // The 400 px pointer, doubled and centred, reaches past 500 px; drawn as it is, it stops at 400.
        assertNotEquals(0, drawn.getPixel(560, 300) >>> 24);
    }
}
