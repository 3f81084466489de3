/*
 * Extends RadioGroup so that buttons nested inside row layouts still act as one exclusive group.
 * After inflation, every RadioButton below a direct child layout gets a listener that routes its
 * check through check(id), and the checking flag stops the changes made during that call from
 * looping back. The public listener is an adapter over the normal RadioGroup checked-change
 * listener.
 */
package com.dj.djmclient.ui.cww.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group whose buttons may sit in rows (nested layouts) rather than directly inside it:
 * checking any of them unchecks the others, and the listener hears of each change.
 */
public class DjmCwwMultilineGroup extends RadioGroup {

    public interface OnMultilineGroupCheckedChangeListener {
        void onFlowChecked(RadioGroup group, int checkedId);
    }

    /**
     * True only while check runs; nested buttons ignore the checked events that super.check itself
     * causes, which would otherwise re-enter check with the same id.
     */
    private boolean checking;

    public DjmCwwMultilineGroup(Context context) {
        super(context);
    }

    public DjmCwwMultilineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMultilineGroupCheckedChangeListener(final OnMultilineGroupCheckedChangeListener listener) {
        // A null listener clears the RadioGroup listener; otherwise each change is forwarded to
        // onFlowChecked with the same group and id.
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onFlowChecked(group, checkedId);
            }
        });
    }

    @Override
    public void check(int id) {
        checking = true;
        try {
            // The finally block resets the flag even if super.check throws, so nested buttons are
            // never left ignored.
            super.check(id);
        } finally {
            checking = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        // Joining happens once, after inflation; buttons added later do not join.
        super.onFinishInflate();
        // Only child layouts are walked; direct RadioButton children are already handled by
        // RadioGroup.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) joinRows((ViewGroup) child);
        }
    }

    /** Buttons below the first level: RadioGroup itself only follows its direct children. */
    private void joinRows(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Only a button becoming checked goes to check; unchecks, and events
                        // raised while check is running, are ignored.
                        if (isChecked && !checking) check(button.getId());
                    }
                });
            } else if (child instanceof ViewGroup) {
                // Recurses so that buttons at any depth join, e.g. a button inside a LinearLayout
                // inside a row.
                joinRows((ViewGroup) child);
            }
        }
    }
}
