// Stand-in for the charger device (a BLE peripheral) under Robolectric: it advertises through the
// shadow LE scanner, accepts GATT connections made with BluetoothDevice.connectGatt, exposes
// service FFE0 / characteristic FFE1 (write + notify) / CCCD 2902, hands every write on FFE1 to
// ChargerDevice and sends that device's frames back as notifications. Entry points:
// ChargerStandIn.install(Context) before the app starts, ChargerStandIn.uninstall() after.
package standin.charger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class ChargerStandIn {
    public static final String ADDRESS = "C8:FD:19:4A:62:E1";
    public static final int RSSI = -58;
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Time the device takes to accept a connection. */
    private static final long ACCEPT_DELAY_MS = 60;

    private static ChargerStandIn installed;

    final Handler handler = new Handler(Looper.getMainLooper());
    public final ChargerDevice device;
    private final BluetoothDevice bluetoothDevice;
    private Link link;

    private ChargerStandIn(BluetoothAdapter adapter) {
        bluetoothDevice = adapter.getRemoteDevice(ADDRESS);
        device = new ChargerDevice(this, ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(bluetoothDevice);
        shadowDevice.setName(advertisedName());
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
    }

    /**
     * Puts the charger in range of the phone: the phone's adapter is switched on (a charger can
     * only be seen with Bluetooth on), the advertisement is registered with the LE scanner and
     * GATT connections to ADDRESS are answered by this stand-in.
     */
    public static ChargerStandIn install(Context context) {
        uninstall();
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        installed = new ChargerStandIn(adapter);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        byte[] record = installed.scanRecord();
        // One scan result is registered, with a fixed RSSI and the time of install, whereas a real
        // scan reports each advertisement afresh with its own signal strength and timestamp.
        shadowScanner.addScanResult(new ScanResult(installed.bluetoothDevice, ScanRecord.parseFromBytes(record),
                RSSI, SystemClock.elapsedRealtimeNanos()));
        installed.device.powerOn();
        return installed;
    }

    /** Switches the charger off: the link drops and nothing more is sent. */
    public static void uninstall() {
        ChargerStandIn standIn = installed;
        installed = null;
        if (standIn == null) {
            return;
        }
        ShadowBluetoothDevice shadowDevice = Shadow.extract(standIn.bluetoothDevice);
        shadowDevice.setGattConnectionInterceptor(null);
        standIn.device.powerOff();
        standIn.dropLink();
        standIn.handler.removeCallbacksAndMessages(null);
    }

    String advertisedName() {
        return "ACME-GTP-" + ADDRESS.substring(12).replace(":", "");
    }

    /**
     * Advertisement + scan response: flags; complete list of 16-bit service UUIDs (FFE0, so bytes
     * 5..6 = E0 FF); manufacturer data (bytes 8..21: type FF, company FFFF, two check bytes computed
     * from bytes 19/20, the signature 66 B1, the six MAC bytes, the channel count); the name.
     */
    byte[] scanRecord() {
        byte[] name = advertisedName().getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[24 + name.length];
        byte[] flags = {0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xE0, (byte) 0xFF, 0x0E, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        System.arraycopy(flags, 0, record, 0, flags.length);
        String[] mac = ADDRESS.split(":");
        for (int i = 0; i < 6; i++) {
            record[15 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        record[11] = (byte) (record[20] + 1 ^ 0x11);
        record[12] = (byte) (record[19] + 1 ^ 0x22);
        record[13] = 0x66;
        record[14] = (byte) 0xB1;
        record[21] = 2;
        record[22] = (byte) (name.length + 1);
        record[23] = 0x09;
        System.arraycopy(name, 0, record, 24, name.length);
        return record;
    }

    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        Link newLink = new Link(gatt, shadowGatt, shadowGatt.getGattCallback(), characteristic);
        shadowGatt.setGattCallback(newLink);
        // A peripheral serves one central: a previous link is dropped.
        dropLink();
        link = newLink;
        // The connection is always accepted after ACCEPT_DELAY_MS unless the GATT was closed or
        // replaced in the meantime; unlike a real link, it never fails or times out.
        handler.postDelayed(() -> {
            if (link == newLink && !shadowGatt.isClosed()) {
                newLink.up = true;
                shadowGatt.notifyConnection(ADDRESS);
            }
        }, ACCEPT_DELAY_MS);
    }

    /** Sends one frame as a notification on FFE1, if the link is up and notifications are on. */
    boolean notifyFrame(Link target, byte[] frame) {
        if (target == null || target != link || !target.up || !target.notifying) {
            return false;
        }
        target.characteristic.setValue(frame);
        // The app's callback runs here on the main Looper, whereas Android delivers GATT callbacks
        // on a binder thread unless connectGatt was given a Handler.
        target.app.onCharacteristicChanged(target.gatt, target.characteristic, frame.clone());
        return true;
    }

    Link currentLink() {
        return link;
    }

    /** The charger ends the connection (e.g. it reboots). */
    void dropLink() {
        Link old = link;
        link = null;
        if (old != null && old.up) {
            old.shadowGatt.notifyDisconnection(ADDRESS);
            old.up = false;
        }
    }

    /** One GATT connection: forwards the stack's callbacks to the app and taps writes on FFE1. */
    final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadowGatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic characteristic;
        boolean up;
        boolean notifying;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt, BluetoothGattCallback app,
             BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.shadowGatt = shadowGatt;
            this.app = app;
            this.characteristic = characteristic;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                up = false;
                notifying = false;
                if (link == this) {
                    link = null;
                }
                device.onLinkDown();
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            boolean enable = CCCD.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean wasNotifying = notifying;
            notifying = enable;
            app.onDescriptorWrite(gatt, descriptor, status);
            if (enable && !wasNotifying && link == this) {
                device.onNotificationsEnabled(this);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            boolean received = true;
            if (link == this && up && CHARACTERISTIC.equals(characteristic.getUuid()) && value != null) {
                received = device.onWrite(this, value.clone());
            }
            app.onCharacteristicWrite(gatt, characteristic, received ? status : BluetoothGatt.GATT_FAILURE);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }
    }
}
