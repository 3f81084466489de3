package host.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (test host, not app code) for a Bluetooth LE care device, on Robolectric's Bluetooth
 * shadows. It advertises a name to the adapter's LE scan callbacks, accepts a GATT connection,
 * serves service FFE0 with characteristic FFE1 (write, notify, CCCD 2902), and answers each 55AA
 * frame the app writes through the {@link DeviceRule} of the frame's DEV byte, from its
 * {@link DeviceState}. Answers go out as notifications through the GATT callback.
 *
 * <pre>
 * BleDevice device = new BleDevice("L1", "00:11:22:33:44:55", new DeviceRules.Smy());
 * device.advertise();            // after the app started its LE scan
 * shadowOf(getMainLooper()).idle(); // the device accepts the connection
 * </pre>
 */
public class BleDevice {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    public final DeviceState state = new DeviceState();
    /** Every valid frame the app wrote, in order. */
    public final List<DeviceFrame> received = new ArrayList<>();

    private final Map<Integer, DeviceRule> rules = new HashMap<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    public BleDevice(String name, String address, DeviceRule... rules) {
        this.name = name;
        this.address = address;
        for (DeviceRule r : rules) {
            this.rules.put(r.dev(), r);
        }
    }

    /** Adds the rules of another DEV byte. */
    public BleDevice addRule(DeviceRule rule) {
        rules.put(rule.dev(), rule);
        return this;
    }

    /** Delivers this device's advertisement to every LE scan running on the default adapter. */
    public BluetoothDevice advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice sd = shadowOf(device);
        sd.setName(name);
        sd.setGattConnectionInterceptor(this::accept);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[n.length + 2];
        record[0] = (byte) (n.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(n, 0, record, 2, n.length);
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // The RSSI passed to every scan callback is fixed at -50 here, whereas a real LE scan
            // reports the signal strength it measured for each advertisement.
            cb.onLeScan(device, -50, record);
        }
        return device;
    }

    /** Drops the link from the device side. */
    public void dropLink() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The boot loader taking a firmware file, once {@link #startFirmwareUpdate} ran. */
    public YModemReceiver firmware;

    /** Enters the boot loader: from now on written bytes go to YModem, and it asks with 'C'. */
    public void startFirmwareUpdate() {
        firmware = new YModemReceiver();
        notifyRaw(new byte[]{YModemReceiver.C});
    }

    /** Sends a frame the device raises by itself (a report, a fault). */
    public void notifyApp(DeviceFrame frame) {
        notifyRaw(frame.toBytes());
    }

    private void notifyRaw(byte[] bytes) {
        BluetoothGatt g = gatt;
        // Notifications go out whenever a GATT link exists, even if the app never wrote the CCCD;
        // under the Bluetooth GATT rules a real peripheral sends notifications only after the
        // client has enabled them in that descriptor.
        if (g == null || bytes.length == 0) {
            return;
        }
        BluetoothGattCallback cb = ((ShadowBluetoothGatt) shadowOf(g)).getGattCallback();
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] part = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            characteristic.setValue(part);
            cb.onCharacteristicChanged(g, characteristic, part);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt sg = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        ch.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(ch);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(ch);
        sg.setGattCallback(new Link(sg.getGattCallback()));
        gatt = newGatt;
        characteristic = ch;
        synchronized (this) {
            pending.reset();
        }
        // The link comes up a moment later, as on a real radio.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(device)
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** Takes written bytes (whole frames or pieces of them) and answers every complete frame. */
    private void onWritten(byte[] bytes) {
        if (firmware != null && !firmware.done) {
            notifyRaw(firmware.take(bytes));
            return;
        }
        List<DeviceFrame> answers = new ArrayList<>();
        synchronized (this) {
            pending.write(bytes, 0, bytes.length);
            byte[] buf = pending.toByteArray();
            int at = 0;
            DeviceFrame[] one = new DeviceFrame[1];
            while (at < buf.length) {
                int n = DeviceFrame.read(buf, at, buf.length, one);
                if (n == 0) {
                    break;
                }
                if (n < 0) {
                    at++; // not a frame start, or a frame that fails its CRC: skip a byte
                    continue;
                }
                received.add(one[0]);
                DeviceRule rule = rules.get(one[0].dev);
                if (rule != null) {
                    rule.answer(one[0], state, answers);
                }
                at += n;
            }
            pending.reset();
            pending.write(buf, at, buf.length - at);
        }
        for (DeviceFrame f : answers) {
            notifyApp(f);
        }
    }

    /** Passes every callback on to the app's and watches its characteristic writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            app.onCharacteristicWrite(g, ch, status);
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
                onWritten(value.clone());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            app.onCharacteristicChanged(g, ch, value);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
