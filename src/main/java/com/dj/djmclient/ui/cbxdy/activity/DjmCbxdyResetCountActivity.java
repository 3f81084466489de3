/*
 * Shows the stored A and B handle counts and sends reset frames over the work page's Bluetooth
 * client. Counts are not kept in memory: each refresh, on opening and on every matching message,
 * reads them again from PrefsStore, so whatever writes those keys must do so before sending the
 * message. instance is set in initView and cleared in onDestroy, so other code can reach handler
 * only while this screen is alive.
 */
package com.dj.djmclient.ui.cbxdy.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.ActivityHelper;
import app.util.HexUtil;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.cbxdy.fragment.DjmCbxdyPhyFragment;

/**
 * K8：A（3.0mm）、B（4.5mm）手柄打击次数及清零。次数取自 k8_cbxdy_handle_a/b_count，
 * 清零帧经工作页的蓝牙连接发出，设备应答由 FrameParser 送到 handler。
 */
public class DjmCbxdyResetCountActivity extends BaseDjmActivity {
    /**
     * Null before initView and after onDestroy; anyone sending to handler must check it first.
     */
    public static DjmCbxdyResetCountActivity instance;

    private TextView countAText;
    private TextView countBText;

    /**
     * Bound to the main looper, so showCounts always runs on the UI thread, whichever thread
     * sends.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 393236: // 两手柄次数
                case 393237: // A 手柄次数
                case 393238: // B 手柄次数
                case 393241: // A 手柄清零成功
                case 393248: // B 手柄清零成功
                    // Each listed code only triggers a re-read from storage; message contents are
                    // ignored, and any other code does nothing.
                    showCounts();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_cbxdy_reset_count;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Published only once the screen is set up; the text views are found right after, on the
        // same main thread.
        instance = this;
        countAText = findViewById(R.id.tv_count_a);
        countBText = findViewById(R.id.tv_count_b);
        // Initial fill; after this, the counts change only through handler.
        showCounts();
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_reset_a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed hex frame for handle A, written as spaced byte pairs; send strips the
                // spaces.
                send("55 AA 07 00 0F 31 02 13 0A 01 CB 4B");
            }
        });
        findViewById(R.id.btn_reset_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("55 AA 07 00 0F 31 02 13 0B 01 5B 4A");
            }
        });
    }

    private void send(String frame) {
        DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
        // Sends only when a work page exists with a connected client; otherwise a toast is shown
        // and nothing is queued.
        if (fragment != null && fragment.bleClient != null && fragment.bleClient.isConnected()) {
            // Spaces are removed before hexToBytes, so frame text can be grouped freely.
            fragment.bleClient.writeData(HexUtil.hexToBytes(frame.replace(" ", "")));
        } else {
            showToast(R.string.djm_please_connect_device);
        }
    }

    private void showCounts() {
        String a = PrefsStore.getString2("k8_cbxdy_handle_a_count");
        String b = PrefsStore.getString2("k8_cbxdy_handle_b_count");
        // A missing or empty value is shown as 0.
        countAText.setText(TextUtils.isEmpty(a) ? "0" : a);
        countBText.setText(TextUtils.isEmpty(b) ? "0" : b);
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so later messages routed through instance no longer reach this finished
        // screen.
        instance = null;
        super.onDestroy();
    }
}
