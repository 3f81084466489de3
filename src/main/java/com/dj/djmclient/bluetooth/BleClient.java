/*
 * Finds a Bluetooth LE device by advertised name (or takes a given address), binds BleService and
 * has it connect, then forwards writes to that service. The hosting activity is set with init;
 * UUIDs and names are set before scanning. startScan checks hardware and permission, registers a
 * Bluetooth state receiver and posts a timeout (message 0). It then starts an LE scan whose
 * callback, on a name match, stops the scan, stores the address and binds the service.
 * onServiceConnected hands the listener and UUIDs to the service and connects. The scan flags,
 * mBleService and message 0 are shared by all these paths, and close() tears everything down in
 * order.
 */
package com.dj.djmclient.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.HexUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 蓝牙通信客户端
 */
public class BleClient {
    /**
     * Texts shown as toasts by checkBluetooth; the fields are not final, so callers can replace
     * them before scanning.
     */
    public static String NONSUPPORT_BLUETOOTH = "不支持蓝牙";
    public static String NONSUPPORT_BLE = "不支持ble";
    public static String SYSTEM_VERSION_IS_TOO_LOW = "不支持ble";
    public static final String SERVICE_UUID_STRING = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_UUID_STRING = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Default scan timeout in milliseconds: 10 * 1000 = 10000 ms, used by startScan().
     */
    public static final long DEFAULT_SCAN_TIMEOUT = 10 * 1000;
    /**
     * Request code passed to startActivityForResult when checkScanStatus asks the user to turn
     * Bluetooth on; the activity gets it back in onActivityResult.
     */
    public static int BLE_ACTIVITY_REQUEST_CODE = 2457;
    /**
     * Request code passed to requestPermissions; the result comes back in the activity's
     * onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST_CODE = 2184;

    /**
     * Needed by nearly every call: checkBluetooth dereferences it and bindService runs on it.
     * close() sets it to null, so init must be called again before the next scan.
     */
    private Activity activity;
    /**
     * Fetched lazily by checkBluetooth from getDefaultAdapter and dropped by close().
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only in onServiceConnected and cleared in close(); while null, writes are ignored and
     * the state queries fall back to local flags.
     */
    private BleService mBleService;   //蓝牙服务
    /**
     * No defaults; they must be set through initUUID or the setters before the service binds,
     * because onServiceConnected passes them on as they are.
     */
    private UUID serviceUUID, characteristicUUID;

    /**
     * The two names are the advertised names the scan accepts; mDriveAddress is the device to
     * connect, set by a scan match or by connectBleDevice.
     */
    private String bluetoothName = null, secondBluetoothName = null, mDriveAddress = null;
    /**
     * isScanning is true from startScan until a match, the timeout, a service connection,
     * Bluetooth turning off, or close. isStartBroadCast makes the receiver register once and
     * unregister once.
     */
    private boolean isScanning, isConnecting, isStartBroadCast = false;

    private OnBleListener bleLinstener;
    private OnBleRSSIListener rssiListener;
    private OnScanResultListener scanResultListener;
    private BluetoothReceiver bluetoothReceiver = null;
    /**
     * With false, matching devices only go to scanResultListener and the scan callback returns
     * before connecting.
     */
    private boolean autoConnect = true;

    //扫描超时的handler
    private Handler bluetoothHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            // Only startScan posts here (what 0). The no-argument Handler binds to the looper of
            // the thread that creates the client. onScanOvertime fires and the scan stops only
            // while the adapter is still on; when it turns off, the STATE_OFF branch already
            // removes the message.
            super.handleMessage(msg);
            isScanning = false;
            isConnecting = false;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (bleLinstener != null) {
                    bleLinstener.onScanOvertime();
                }
                if (leScanCallback != null) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }
        }
    };

    /**
     * 扫描回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback
            = new BluetoothAdapter.LeScanCallback() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Reports every advertisement whose trimmed name equals either configured name, even
            // when isScanning is false. Nothing is de-duplicated, so one device can be reported
            // once per advertisement.
            if (scanResultListener != null && device.getName() != null
                    && (bluetoothName != null && bluetoothName.equals(device.getName().trim())
                    || secondBluetoothName != null && secondBluetoothName.equals(device.getName().trim()))) {
                scanResultListener.onScanResult(device);
                if (!autoConnect) {
                    return;
                }
            }

            // Drops callbacks that arrive after a match or the timeout ended the scan, so
            // bindService is not issued again from queued results.
            if (!isScanning) {
                return;
            }
            if (bluetoothName == null) {
                return;
            }
            // The name is compared without trimming here, unlike above. An advertised "ABC " with
            // bluetoothName "ABC" reaches the listener but never starts a connection.
            if (bluetoothName.equals(device.getName()) ||
                    (secondBluetoothName != null && secondBluetoothName.equals(device.getName()))) {
                // Clearing the flag and removing message 0 before stopping the scan keeps the
                // timeout from firing onScanOvertime after a match.
                isScanning = false;
                bluetoothHandler.removeMessages(0);
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
                try {
                    // The address is stored before binding because onServiceConnected reads
                    // mDriveAddress to connect; BIND_AUTO_CREATE creates the service if it is not
                    // running.
                    mDriveAddress = device.getAddress();
                    Intent intent = new Intent(activity, BleService.class);
                    activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);    //绑定服务
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 蓝牙服务signal的回调接口
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only when BleService returns its LocalBinder from onBind. initialize
            // receives the listener and UUIDs as they are at this moment, so a later
            // setOnBleListener does not reach the service.
            mBleService = ((BleService.LocalBinder) iBinder).getService();
            mBleService.initialize(activity, bleLinstener, mServiceConnection,
                    serviceUUID, characteristicUUID);
            // Hands over a listener that setOnRssiListener stored while no service was bound.
            if (rssiListener != null) {
                mBleService.initRssiListener(rssiListener);
            }
            // The flags are set before connect(mDriveAddress), so isConnecting() already reports
            // true while the attempt runs.
            mBleService.setConnecting(true);
            mBleService.setConnected(false);
            isScanning = false;
            isConnecting = false;
            mBleService.connect(mDriveAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only resets the local flags; mBleService keeps its reference until close().
            isScanning = false;
            isConnecting = false;
        }
    };

    /**
     * 设置蓝牙自定义名称
     *
     * @param name 蓝牙名称
     */
    public void setBluetoothName(String name) {
        // Must be set before startScan. While it is null the callback never auto-connects, though
        // a secondBluetoothName match can still reach scanResultListener.
        this.bluetoothName = name;
    }

    /**
     * 初始化设置,绑定Activity
     *
     * @param mActivity
     */
    public void init(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * 初始化蓝牙通信的UUID,如是自定的UUID,需重写初始化UUID事件
     */
    public void initUUID() {
        serviceUUID = UUID.fromString(SERVICE_UUID_STRING);
        characteristicUUID = UUID.fromString(CHARACTERISTIC_UUID_STRING);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setOnBleListener(OnBleListener listener) {
        // Must be set before the service binds, since onServiceConnected passes this reference to
        // initialize.
        bleLinstener = listener;
    }

    /**
     * 指定UUID
     *
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 蓝牙模块UUID
     */
    public void initUUID(UUID serviceUUID, UUID characteristicUUID) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        // UUID.fromString throws IllegalArgumentException on malformed text; the same holds for
        // the other String overloads.
        this.serviceUUID = UUID.fromString(serviceUUID);
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    /**
     * 设置蓝牙模块UUID
     *
     * @param useUUID 蓝牙从机UUID
     */
    public void setCharacteristicUUID(String useUUID) {
        this.characteristicUUID = UUID.fromString(useUUID);
    }

    public void setCharacteristicUUID(UUID useUUID) {
        this.characteristicUUID = useUUID;
    }

    /**
     * 指定UUID
     *
     * @param uuidString         服务UUID字串
     * @param characteristicUUID 蓝牙模块UUID字串
     */
    public void initUUID(String uuidString, String characteristicUUID) {
        this.serviceUUID = UUID.fromString(uuidString);
        this.characteristicUUID = UUID.fromString(characteristicUUID);
    }

    /**
     * @return 蓝牙名
     */
    public String getDeviceName() {
        return bluetoothName;
    }

    /**
     * @param second 连接蓝牙名
     */
    public void setScondBluetoothName(String second) {
        this.secondBluetoothName = second;
    }

    /**
     * 获取设备
     *
     * @return 设备的MAC地址
     */
    public String getDeviceAddress() {
        // Returns "" rather than null before any device has been matched or chosen.
        return mDriveAddress == null ? "" : mDriveAddress;
    }

    /**
     * 判断是否已连接蓝牙设备
     *
     * @return 若连接返回true
     */
    public boolean isConnected() {
        // Asks the service once it is bound; before that the answer is always false.
        if (mBleService != null)
            return mBleService.isConnected();
        return false;
    }

    /**
     * 判断是否正在连接蓝牙设备
     *
     * @return 若连接中返回true
     */
    public boolean isConnecting() {
        // Uses the local flag while no service is bound.
        if (mBleService != null)
            return mBleService.isConnecting();
        return isConnecting;
    }

    /**
     * @return 是否正在扫描
     */
    public boolean isScanning() {
        return isScanning;
    }

    /**
     * 刷新缓存(无需调用)
     */
    public void rfreshCache() {
        if (mBleService != null)
            mBleService.refreshDeviceCache();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnect() {
        // Does nothing, not even logging, until a service is bound.
        if (mBleService != null) {
            Logger.logTagged("断开蓝牙连接");
            mBleService.disconnect();
        }
    }

    /**
     * 按MAC地址连接蓝牙设备
     *
     * @param mDriveAddress 设备的MAC地址
     */
    public void connectBleDevice(String mDriveAddress) {
        // Skipped while isConnecting is set. Otherwise it clears isScanning but does not call
        // stopLeScan, so a running scan continues until its timeout.
        if (!isConnecting) {
            isScanning = false;
            this.mDriveAddress = mDriveAddress;
            Intent intent = new Intent(activity, BleService.class);
            try {
                activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);    //绑定服务
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnScanResultListener(OnScanResultListener scanResultListener, boolean autoConnect) {
        // autoConnect is read on each matching scan result, so changing it during a scan takes
        // effect at once.
        this.autoConnect = autoConnect;
        this.scanResultListener = scanResultListener;
    }

    /**
     * 关闭蓝牙(已经断开连接)
     */
    public void close() {
        // The teardown order matters. The cache is refreshed while the service still exists, and
        // the receiver is unregistered only if registered, since unregistering an unknown receiver
        // throws IllegalArgumentException. The service is then closed and unbound. Exceptions are
        // caught, so a failure midway leaves later steps undone.
        try {
            isScanning = false;
            isConnecting = false;
            rfreshCache();
            if (activity != null) {
                if (isStartBroadCast && bluetoothReceiver != null) {
                    activity.unregisterReceiver(bluetoothReceiver);
                    isStartBroadCast = false;
                }
            }
            if (mBleService != null) {
                mBleService.close();
                if (activity != null && mServiceConnection != null) {
                    activity.unbindService(mServiceConnection);
                }
                mBleService = null;
            }

            // Removing message 0 stops a pending timeout from calling onScanOvertime after close.
            // stopLeScan runs before the adapter reference is dropped.
            if (bluetoothHandler != null) {
                bluetoothHandler.removeMessages(0);
            }
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
                bluetoothAdapter = null;
            }
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 开始扫描,会连接设备
     * 要先使用 <b>setBluetoothName()</b>设置指定的蓝牙名
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan(long timeout) {
        // The receiver is registered before checkScanStatus. So when that check asks the user to
        // turn Bluetooth on, the STATE_ON broadcast starts the scan. A false from checkBluetooth
        // means a permission request may be pending, and the caller must call again.
        if (!checkBluetooth()) {
            return;
        }
        startBluetoothBroadCast();
        if (!checkScanStatus()) {
            return;
        }
        // The timeout is message 0, the only value the other paths remove. startScan() posts it
        // for 10000 ms.
        isScanning = true;
        bluetoothHandler.sendEmptyMessageDelayed(0, timeout);
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * 开始扫描
     * 要先使用 setBluetoothName() 设置指定的蓝牙名
     */
    public void startScan() {
        startScan(DEFAULT_SCAN_TIMEOUT);
    }

    /**
     * 检查扫描条件,如不满足开启蓝牙
     *
     * @return true处于可以扫描的状态, false为一些状态无法扫描,如蓝牙未开启
     */
    private boolean checkScanStatus() {
        // If Bluetooth is off, this asks the user to enable it and returns false. It also returns
        // false while scanning or connecting, or while the bound service reports connected or
        // connecting, so a repeated startScan does nothing.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (activity != null) {
                activity.startActivityForResult(enableBtIntent, BLE_ACTIVITY_REQUEST_CODE);
            }
            return false;
        } else if (isScanning || isConnecting) {
            return false;
        } else if (mBleService != null && (mBleService.isConnected() || mBleService.isConnecting())) {
            return false;
        }

        return true;
    }

    /**
     * @return true开启, false为关闭
     */
    public boolean isEnable() {
        // Like enable and disable, this runs checkBluetooth first, so it can show a toast or
        // request location permission and return early.
        if (!checkBluetooth()) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    /**
     * 开启蓝牙
     */
    public void enable() {
        if (!checkBluetooth()) {
            return;
        }
        bluetoothAdapter.enable();
    }

    /**
     * 关闭蓝牙
     */
    public void disable() {
        if (!checkBluetooth()) {
            return;
        }
        bluetoothAdapter.disable();
    }

    /**
     * 检查是否支持蓝牙
     *
     * @return 支持蓝牙返回true, 其它false
     */
    private boolean checkBluetooth() {
        // The checks run in order: BLE feature, then adapter, then coarse location permission; the
        // first failure returns false. activity must be non-null here.
        if (!activity.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, NONSUPPORT_BLE, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            Toast.makeText(activity, NONSUPPORT_BLUETOOTH, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Returns false right after requesting the permission, so the caller has to retry once the
        // user grants it.
        return requestLocationPermissions(activity);
    }

    /**
     * 蓝牙通信
     *
     * @param hex 十六进制字符串
     */
    public void send(String hex) {
        // Strips spaces, converts with HexUtil.hexToBytes and writes on a new thread; "AA 01 FF"
        // becomes "AA01FF" and then 3 bytes. Each call starts its own thread, so the order between
        // calls is not guaranteed.
        try {
            new Thread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {

                    String hex2 = hex.replace(" ", "");
                    Logger.logDebug("写入串口数据", hex2);
                    byte[] mBuff = HexUtil.hexToBytes(hex2);
                    writeSerialData(mBuff);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙通信同步发送信息
     *
     * @param mBuff 发送的数据
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void writeSerialData(byte[] mBuff) {
        try {
            // The lock is on the client, and each write sleeps 80 ms while holding it, so queued
            // sends go out at least 80 ms apart. An interrupted sleep still writes.
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        writeData(mBuff);
    }

    /**
     * 蓝牙通信
     *
     * @param mBuff 通信数据
     */
    public void send(final byte[] mBuff) {
        try {
            new Thread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {
                    writeSerialData(mBuff);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeData(byte[] value) {
        // Silently ignored until the service is bound.
        if (mBleService != null)
            mBleService.writeData(value);
    }

    /**
     * 发送大量数据
     *
     * @param value
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeValue(byte[] value) {
        // count = length / 20 + 1, so the last chunk is always a full 20 bytes padded with zeros.
        // 45 bytes gives 3 chunks, the last with 5 data bytes and 15 zeros. 40 bytes gives a third
        // chunk of all zeros, and an empty array gives one zero chunk.
        int count = value.length / 20 + 1;
        byte[][] writeByte = new byte[count][20];
        for (int i = 0; i < writeByte.length; i++) {
            for (int j = 0; j < 20; j++) {
                int index = i * 20 + j;
                if (index >= value.length) {
                    break;
                }
                writeByte[i][j] = value[index];
            }
        }

        // 按包发固定大小包
        for (int i = 0; i < writeByte.length; i++) {
            // The chunks are written back to back, without the 80 ms spacing of send.
            writeData(writeByte[i]);
        }
    }

    /**
     * 蓝牙通信
     *
     * @param buff 通信数据
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeData(String buff) {
        if (mBleService != null)
            mBleService.writeData(buff);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeData(ArrayList<byte[]> buff) {
        // Joins the arrays into one buffer and writes it in a single call; lengths 3 and 5 give 8
        // bytes, with the second array copied at offset 3. An empty list or an unbound service
        // does nothing.
        if (mBleService != null && buff.size() > 0) {
            int index = 0;
            for (int i = 0; i < buff.size(); i++) {
                index += buff.get(i).length;
            }
            byte[] data = new byte[index];
            int offset = 0;
            for (int i = 0; i < buff.size(); i++) {
                System.arraycopy(buff.get(i), 0, data, offset, buff.get(i).length);
                offset += buff.get(i).length;
            }

            mBleService.writeData(data);
        }
    }

    /**
     * 获取信号
     *
     * @param listener
     * @param timeout
     */
    public void setOnRssiListener(OnBleRSSIListener listener, long timeout) {
        // Goes straight to the service if bound; otherwise it is stored until onServiceConnected
        // hands it over.
        if (mBleService != null) {
            mBleService.initRssiListener(listener);
        } else {
            rssiListener = listener;
        }
    }

    /**
     * 获取信号
     *
     * @param listener
     */
    public void setOnRssiListener(OnBleRSSIListener listener) {
        if (mBleService != null) {
            mBleService.initRssiListener(listener);
        } else {
            rssiListener = listener;
        }
    }

    /** check permission*/
    public boolean requestLocationPermissions(Activity activity) {
            //判断是否已有定位权限
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                // The request is asynchronous: the dialog shows later and the answer arrives with
                // LOCATION_REQUEST_CODE.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_REQUEST_CODE);
                return false;
            }

                return true;
    }

    /**
     * 注册蓝牙状态广播
     */
    public void startBluetoothBroadCast() {
        // Does nothing before init. Registers once with the activity until close() unregisters it.
        if (activity == null) {
            return;
        }
        if (!isStartBroadCast) {
            try {
                isStartBroadCast = true;
                bluetoothReceiver = new BluetoothReceiver();
                IntentFilter intent = new IntentFilter();
                intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                activity.registerReceiver(bluetoothReceiver, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用于接收蓝牙扫描事件
     */
    public interface OnScanResultListener {
        /**
         * Called from the scan callback for each advertisement whose name matches.
         */
        void onScanResult(BluetoothDevice result);
    }

    /**
     * 蓝牙操作监听接口
     * onConnected,onDisconnect ;
     * onResponse :接收蓝牙返回值 ;
     * onScanOvertime :使用startScan扫描蓝牙超时回调
     */
    public interface OnBleListener {
        /**
         * 蓝牙已连接
         */
        void onConnected();

        /**
         * 蓝牙断开连接
         */
        void onDisconnect();

        /**
         * 接收蓝牙返回值
         *
         * @param data
         */
        void onResponse(byte[] data);

        /**
         * 扫描超时
         */
        void onScanOvertime();
    }

    /**
     * 获取设备Rssi 监听接口
     */
    public interface OnBleRSSIListener {
        void onRSSI(int rssi);
    }

    /**
     * @description 监听蓝牙打开状态
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onReceive(Context context, Intent intent) {
            // The default 0 matches neither case, so a missing or intermediate state is ignored.
            // On STATE_ON the flags are cleared and a new scan starts with the default timeout,
            // which auto-connects again on a match.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_ON:
                        isScanning = false;
                        isConnecting = false;
                        startScan();
                        // 状态打开
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // 状态关闭
                        isScanning = false;
                        isConnecting = false;
                        // Removes the pending timeout, since the scan cannot continue with the
                        // adapter off.
                        if (bluetoothHandler != null) {
                            bluetoothHandler.removeMessages(0);
                        }
                        break;
                }
            }
        }
    }
}
