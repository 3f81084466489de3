/*
 * Adapts the platform NumberPicker to a list-style wheel: item labels are the picker's displayed
 * values, and an item's position is the picker's value in the range 0..size-1.
 */
package com.dj.djmclient.pickerview.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** 滚轮选择器（基于 NumberPicker）：数据为字符串列表，位置从 0 起。 */
public class WheelPicker extends NumberPicker {
    private int visibleItemCount = 3;
    private boolean indicator;

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        // Labels are cleared first, so old labels are never paired with the new range while min
        // and max change.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gets the range 0..0, but with no labels, so the picker shows the
        // number 0.
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setCyclic(boolean cyclic) {
        // Cyclic maps straight to NumberPicker's wrap setting.
        setWrapSelectorWheel(cyclic);
    }

    public void setSelectedItemPosition(int position) {
        // The position is the picker value itself, because setData makes values start at 0.
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }
}
