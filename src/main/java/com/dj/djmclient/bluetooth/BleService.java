/*
 * Owns one GATT connection at a time: connect closes any old one and opens a new link, and the
 * callback then discovers services, finds the configured characteristic, enables its notifications
 * and only then marks the link ready and tells the listener. Writes go to that same
 * characteristic, and notifications arrive as byte copies through onResponse. initialize stores
 * the UUIDs looked up during discovery, so it has to come before connect.
 */
package com.dj.djmclient.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 蓝牙连接服务: holds the GATT link that BleClient binds to, writes the characteristic and hands
 * notifications and link changes to BleClient's listeners.
 */
public class BleService extends Service {
    /** The client characteristic configuration descriptor that turns notifications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    /**
     * Only used to post listener calls to its UI thread; with none set they run on the GATT
     * callback thread.
     */
    private Activity activity;
    private BleClient.OnBleListener bleListener;
    private BleClient.OnBleRSSIListener rssiListener;
    private UUID serviceUUID, characteristicUUID;
    private BluetoothGatt bluetoothGatt;
    /**
     * Set only between a successful discovery and the end of the link, and writeData returns false
     * while it is null.
     */
    private BluetoothGattCharacteristic characteristic;
    /**
     * volatile because the GATT callbacks set these on a binder thread while other threads read
     * them.
     */
    private volatile boolean isConnected, isConnecting;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * 初始化: the activity runs the link callbacks on its UI thread, the UUIDs name the service and
     * the characteristic used for both writing and notifications.
     */
    public void initialize(Activity activity, BleClient.OnBleListener listener, ServiceConnection connection,
                           UUID serviceUUID, UUID characteristicUUID) {
        this.activity = activity;
        this.bleListener = listener;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
    }

    public void initRssiListener(BleClient.OnBleRSSIListener listener) {
        this.rssiListener = listener;
        // Reads the RSSI once now if already connected; otherwise onLinkReady asks for it when the
        // link comes up.
        if (listener != null && bluetoothGatt != null && isConnected) {
            bluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * 连接设备
     *
     * @param address 设备的MAC地址
     * @return false when there is no adapter or address
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            isConnecting = false;
            return false;
        }
        // Any earlier link is closed first, so only one BluetoothGatt is ever held here.
        close();
        isConnecting = true;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection; true here only means the attempt
        // started, and readiness comes later through onConnected.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public boolean writeData(byte[] value) {
        // Fields are copied to locals so a close on another thread between the check and the use
        // cannot null them out.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic ch = characteristic;
        if (gatt == null || ch == null || value == null) {
            return false;
        }
        ch.setValue(value);
        // False when Android refuses the write, for example while another GATT operation is still
        // in flight.
        return gatt.writeCharacteristic(ch);
    }

    public boolean writeData(String value) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic ch = characteristic;
        if (gatt == null || ch == null || value == null) {
            return false;
        }
        // Sends the string's character bytes; hex text is not parsed here.
        ch.setValue(value);
        return gatt.writeCharacteristic(ch);
    }

    /**
     * 刷新设备缓存 through the hidden BluetoothGatt.refresh().
     */
    public boolean refreshDeviceCache() {
        if (bluetoothGatt == null) {
            return false;
        }
        try {
            // refresh is not in the public API, so it is found by reflection; any failure returns
            // false.
            Method refresh = bluetoothGatt.getClass().getMethod("refresh");
            return (Boolean) refresh.invoke(bluetoothGatt);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // Only requests the disconnect; the later state change runs onLinkLost, and the object
            // stays open until close.
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        // Resets the state and releases the GATT without notifying the listener.
        isConnected = false;
        isConnecting = false;
        characteristic = null;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private void onLinkReady() {
        isConnecting = false;
        isConnected = true;
        // GATT callbacks run on a binder thread, so the listener call is posted to the UI thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (bleListener != null) {
                    bleListener.onConnected();
                }
            }
        });
        if (rssiListener != null && bluetoothGatt != null) {
            bluetoothGatt.readRemoteRssi();
        }
    }

    private void onLinkLost() {
        isConnected = false;
        isConnecting = false;
        // Cleared so writeData returns false until a new discovery succeeds.
        characteristic = null;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (bleListener != null) {
                    bleListener.onDisconnect();
                }
            }
        });
    }

    private void runOnUi(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Services are discovered only after a successful connect; the link counts as ready
            // only after that.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Reached on a disconnect or on any failed status, even one reported with a
                // connected state.
                onLinkLost();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery, a missing service or a missing characteristic all lead to
            // disconnect, whose state change then reports the loss.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(serviceUUID) : null;
            BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(characteristicUUID);
            if (ch == null) {
                // The device lacks the service or characteristic: drop the link.
                gatt.disconnect();
                return;
            }
            characteristic = ch;
            // This enables delivery on the phone side; the device also needs the descriptor
            // written below.
            gatt.setCharacteristicNotification(ch, true);
            BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (gatt.writeDescriptor(descriptor)) {
                    return; // ready once the descriptor is written
                }
            }
            // Reached when there is no descriptor or its write could not start, so the link is
            // reported ready without waiting.
            onLinkReady();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The isConnected check keeps the ready report from being made twice.
            if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid()) && !isConnected) {
                onLinkReady();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            if (value != null && bleListener != null) {
                // Cloned because the characteristic's value can be replaced by the next
                // notification; the listener is called on the binder thread, not posted to the UI.
                bleListener.onResponse(value.clone());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Failed reads are dropped without a report.
            if (status == BluetoothGatt.GATT_SUCCESS && rssiListener != null) {
                rssiListener.onRSSI(rssi);
            }
        }
    };
}
