/*
 * Shows the temperature stored under k11_rmj_temperature_value with a "℃" suffix. It reads the
 * value once in initView and again whenever a message with what 393238 reaches uiHandler on the
 * main looper. The static instance is set in initView and cleared in onDestroyView, so other code
 * can reach uiHandler only while the view exists.
 */
package com.dj.djmclient.ui.rmj.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;

/** K11 工作页：显示设置页选定的温度（k11_rmj_temperature_value）。 */
public class DjmRmjPhyFragment extends BaseDjmFragment {
    public static DjmRmjPhyFragment instance;

    private TextView temperatureText;

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 393238) {
                showTemperature();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.djm_fragment_rmj_phy;
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;
        temperatureText = getRootView().findViewById(R.id.tv_temperature);
        showTemperature();
    }

    @Override
    public void lazyLoad() {
    }

    private void showTemperature() {
        String temp = PrefsStore.getString2("k11_rmj_temperature_value");
        // TextUtils.isEmpty covers both null and "", so a missing value shows as "37℃", while a
        // stored "40" shows as "40℃".
        temperatureText.setText((TextUtils.isEmpty(temp) ? "37" : temp) + "℃");
    }

    @Override
    public void onDestroyView() {
        instance = null;
        super.onDestroyView();
    }
}
