/*
 * Scans for Bluetooth devices using the stored device_code, lists each distinct address once, and
 * connects to the one tapped. initData creates and configures the BleClient, registers scan and
 * connection listeners, then starts the scan; taps in the list call connectBleDevice on that same
 * client. Connection callbacks post 0x60006 or 0x60004 to handler, which updates the state text on
 * the main looper. On connect the device address is also saved as device_id. The static instance
 * is set in initView and cleared in onDestroy.
 */
package com.dj.djmclient.ui.setting.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.DeviceListAdapter;
import app.util.ActivityHelper;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.bluetooth.BleClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙：扫描当前设备型号（device_code）的蓝牙设备并列出，点击连接所选设备。
 * handler：0x60004 已断开，0x60006 已连接（工作页的连接状态也发到这里）。
 */
public class DjmBluetoothActivity extends BaseDjmActivity {
    public static DjmBluetoothActivity instance;

    /**
     * Shared by the adapter and the click listener, so a tapped list position indexes the same
     * device here.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private DeviceListAdapter adapter;
    private TextView stateText;
    private BleClient bleClient;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x60004:
                    stateText.setText(R.string.djm_bluetooth_disconnected);
                    break;
                case 0x60006:
                    stateText.setText(R.string.djm_bluetooth_connected);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_djm_bluetooth;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        instance = this;
        stateText = findViewById(R.id.tv_bluetooth_state);
        ListView list = findViewById(R.id.lv_device);
        adapter = new DeviceListAdapter(this, devices);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows "connecting" at once; the final state arrives later through handler.
                stateText.setText(R.string.djm_bluetooth_connecting);
                bleClient.connectBleDevice(devices.get(position).getAddress());
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        bleClient = new BleClient();
        bleClient.init(this);
        // The stored device_code is passed as the Bluetooth name, and all configuration and
        // listeners are set before startScan at the end of this method.
        bleClient.setBluetoothName(PrefsStore.getString2("device_code"));
        bleClient.initUUID();
        bleClient.setOnScanResultListener(new BleClient.OnScanResultListener() {
            @Override
            public void onScanResult(BluetoothDevice result) {
                // Drops a result whose address is already listed, so a device reported several
                // times appears once, and the adapter refreshes only on a new entry.
                for (BluetoothDevice d : devices) {
                    if (d.getAddress().equals(result.getAddress())) {
                        return;
                    }
                }
                devices.add(result);
                adapter.notifyDataSetChanged();
            }
        }, false);
        bleClient.setOnBleListener(new BleClient.OnBleListener() {
            @Override
            public void onConnected() {
                // Stores the address without colons and in upper case: "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF". The renew screen sends this value as deviceCode.
                PrefsStore.putString("device_id", bleClient.getDeviceAddress().replace(":", "").toUpperCase());
                // Posting to handler keeps the TextView update on the main looper, whatever thread
                // this callback runs on.
                handler.sendEmptyMessage(0x60006);
            }

            @Override
            public void onDisconnect() {
                handler.sendEmptyMessage(0x60004);
            }

            @Override
            public void onResponse(byte[] data) {
            }

            @Override
            public void onScanOvertime() {
            }
        });
        bleClient.startScan();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
