/*
 * Draws two vertical bars from values pushed in by setValues, which stores them and requests a
 * redraw. onDraw splits the width in half and calls drawBar once for each bar with its value,
 * ceiling, colour choice and label. Ceilings below 1 are raised to 1, so the fill ratio never
 * divides by zero.
 */
package com.dj.djmclient.ui.jbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two bars side by side: power (with its energy in mJ) against its ceiling, and frequency (Hz)
 * against its ceiling. The bar that the plus/minus buttons change (power in manual mode,
 * frequency otherwise) is drawn in the strong colour.
 */
public class StrengthAndFrequencyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean manual;
    /**
     * Ceilings start at 1, so a draw before the first setValues divides safely; the values start
     * at 0.
     */
    private int power, energy, maxPower = 1, frequency, maxFrequency = 1;

    public StrengthAndFrequencyView(Context context) {
        super(context);
    }

    public StrengthAndFrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(boolean manual, int power, int energy, int maxPower, int frequency, int maxFrequency) {
        this.manual = manual;
        this.power = power;
        this.energy = energy;
        this.maxPower = Math.max(1, maxPower);
        this.frequency = frequency;
        this.maxFrequency = Math.max(1, maxFrequency);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // The text is one eighth of the height but at least 12px, and 1.5 text heights stay free
        // above and below the bars. A height of 240 gives 30px text, a 45px top and a 150px bar.
        float textSize = Math.max(12, h / 8f);
        paint.setTextSize(textSize);
        float barTop = textSize * 1.5f, barHeight = h - barTop * 2;
        drawBar(canvas, 0, w / 2f, barTop, barHeight, power, maxPower, manual, energy + "mJ");
        // The second bar starts at the middle of the view and is the strong one when manual is
        // false.
        drawBar(canvas, w / 2f, w / 2f, barTop, barHeight, frequency, maxFrequency, !manual, frequency + "Hz");
    }

    private void drawBar(Canvas canvas, float left, float width, float top, float height, int value, int max,
                         boolean active, String label) {
        // Each bar takes the middle half of its column.
        float inset = width / 4;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left + inset, top, left + width - inset, top + height, paint);
        paint.setColor(active ? Color.rgb(0xE8, 0x79, 0x07) : Color.rgb(0x25, 0xB7, 0xAA));
        // Values above the ceiling fill the whole bar. Power 30 against a ceiling of 120 fills 150
        // * 30 / 120 = 37.5px up from the bottom.
        float filled = height * Math.min(value, max) / max;
        canvas.drawRect(left + inset, top + height - filled, left + width - inset, top + height, paint);
        paint.setColor(Color.DKGRAY);
        // The label is left-aligned with the bar and sits 1.2 text heights below its bottom.
        canvas.drawText(label, left + inset, top + height + paint.getTextSize() * 1.2f, paint);
    }
}
