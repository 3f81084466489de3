/*
 * Builds a themed dialog holding a wheel of the sixteen temperatures "30" to "45" as strings, with
 * a cancel button that dismisses it and a confirm button left for the caller to wire. The Builder
 * keeps selectedValue in step with the wheel: it starts at "30", the change listener updates it,
 * and temperaturePicker.setSelected moves the wheel and reads it back. temperaturePicker,
 * confirmButton and selectedValue are assigned inside build(), so callers read them only after
 * build returns.
 */
package com.dj.djmclient.ui.rmj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dj.djmclient.R;
import com.dj.djmclient.pickerview.WheelView.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/** K11 温度选择（30–45℃）：确认按钮由调用方处理，选中值在 selectedValue。 */
public class RmjTemperatureDialog extends Dialog {

    public RmjTemperatureDialog(Context context, int theme) {
        super(context, theme);
    }

    /** 以温度文字选中的滚轮 */
    public static class TemperaturePicker {
        private final WheelPicker picker;
        private final List<String> values;

        TemperaturePicker(WheelPicker picker, List<String> values) {
            this.picker = picker;
            this.values = values;
        }

        public void setSelected(String value) {
            // indexOf compares whole strings, so "37" matches but "37.0" or anything outside 30–45
            // gives -1 and leaves the wheel where it was.
            int i = values.indexOf(value);
            if (i >= 0) {
                picker.setSelectedItemPosition(i);
            }
        }
    }

    public static class Builder {
        private final Activity context;
        public TemperaturePicker temperaturePicker;
        public Button confirmButton;
        public String selectedValue;

        public Builder(Activity context) {
            this.context = context;
        }

        public RmjTemperatureDialog build() {
            final RmjTemperatureDialog dialog = new RmjTemperatureDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_rmj_temperature, null);
            final List<String> values = new ArrayList<>();
            for (int t = 30; t <= 45; t++) {
                values.add(String.valueOf(t));
            }
            WheelPicker wheel = layout.findViewById(R.id.wheel_picker);
            wheel.setData(values);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal is used as a list index, so position 7 maps to "37".
                    selectedValue = values.get(newVal);
                }
            });
            temperaturePicker = new TemperaturePicker(wheel, values) {
                @Override
                public void setSelected(String value) {
                    super.setSelected(value);
                    // Reads back the wheel's current position rather than trusting the requested
                    // value, so an unmatched value leaves selectedValue at whatever the wheel
                    // shows.
                    selectedValue = values.get(wheel.getCurrentItemPosition());
                }
            };
            // Default when the wheel is never moved or set: the first entry, "30".
            selectedValue = values.get(0);
            confirmButton = layout.findViewById(R.id.btn_confirm);
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
