/*
 * Draws a column of strings in equal-height cells and turns touches into a cell index, reporting
 * each newly entered letter to the listener and drawing it red until the finger lifts or the
 * gesture is cancelled. setLetterList replaces the column, clears the highlight and redraws.
 * onDraw and onTouchEvent both divide the view height by the current array length, so the drawn
 * cells and the touched cells line up.
 */
package com.dj.djmclient.ui.dzzjy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Column of index letters beside a sorted list; touching a letter tells the listener.
 */
public class DjmDzjjySideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Starts empty, so drawing and touches do nothing until setLetterList is called.
     */
    private String[] letters = {};
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int chosen = -1;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DjmDzjjySideBar(Context context) {
        super(context);
    }

    public DjmDzjjySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DjmDzjjySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLetterList(String[] letters) {
        this.letters = letters;
        chosen = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // A height of 520 with 26 letters gives 20px cells and 16px text; the text is capped at
        // 80% of the width for narrow bars.
        float cell = (float) getHeight() / letters.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.DKGRAY);
            // Each baseline sits 80% of the way down its cell, horizontally centred.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // Maps y to a cell by truncation: y 250 on a 520px bar with 26 letters gives 12.5, so
        // index 12. A finger dragged below the view gives indexes past the end, which the range
        // check ignores.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else if (index >= 0 && index < letters.length && index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        invalidate();
        // Returning true claims the gesture, so its later move and up events arrive here.
        return true;
    }
}
