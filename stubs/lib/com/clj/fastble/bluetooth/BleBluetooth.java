// Replacement for FastBle (not served here): one GATT link. Connects (with timeout and the
// configured retries), discovers the services before reporting success, reports disconnects
// (isActive = asked for by the app) and routes notifications, descriptor and characteristic
// write results to the callbacks registered on it. All callbacks run on the main thread.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleBluetooth {
    private static final int CONNECTING = 1, CONNECTED = 2, DISCONNECTED = 3, FAILED = 4;

    /** Notify callbacks by characteristic UUID string. */
    public final Map<String, BleNotifyCallback> notifyCallbackMap = new HashMap<>();
    final Map<String, BleConnector> writeConnectors = new HashMap<>();
    final BleDevice bleDevice;
    BluetoothGatt bluetoothGatt;
    private BleGattCallback gattCallback;
    private boolean autoConnect;
    private int state;
    private boolean isActiveDisconnect;
    private int connectRetryCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectTimeout = () -> connectFailed(new BleException("Timeout Exception Occurred!"));

    BleBluetooth(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public synchronized BluetoothGatt connect(boolean autoConnect, BleGattCallback callback) {
        this.autoConnect = autoConnect;
        this.gattCallback = callback;
        connectRetryCount = 0;
        callback.onStartConnect();
        connectGatt();
        return bluetoothGatt;
    }

    private void connectGatt() {
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        state = CONNECTING;
        isActiveDisconnect = false;
        bluetoothGatt = bleDevice.getDevice().connectGatt(manager.context, autoConnect, coreGattCallback,
                BluetoothDevice.TRANSPORT_LE);
        if (bluetoothGatt == null) {
            connectFailed(new BleException("GATT connect exception occurred!"));
        } else {
            handler.postDelayed(connectTimeout, manager.connectOverTime);
        }
    }

    private void connectFailed(BleException exception) {
        handler.removeCallbacks(connectTimeout);
        closeGatt(true);
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        if (connectRetryCount < manager.reConnectCount) {
            connectRetryCount++;
            BleLog.e("connect fail (" + exception.description + "), retry " + connectRetryCount);
            handler.postDelayed(this::connectGatt, manager.reConnectInterval);
        } else {
            state = FAILED;
            manager.multipleBluetoothController.removeBleBluetooth(this);
            if (gattCallback != null) {
                gattCallback.onConnectFail(bleDevice, exception);
            }
        }
    }

    private void closeGatt(boolean disconnect) {
        BluetoothGatt gatt = bluetoothGatt;
        // Cleared first: callbacks still coming from this gatt are ignored from now on.
        bluetoothGatt = null;
        if (gatt != null) {
            if (disconnect) {
                gatt.disconnect();
            }
            gatt.close();
        }
    }

    synchronized void disconnect() {
        isActiveDisconnect = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /** Drops the link without reporting anything. */
    public synchronized void destroy() {
        state = DISCONNECTED;
        gattCallback = null;
        handler.removeCallbacksAndMessages(null);
        closeGatt(true);
        notifyCallbackMap.clear();
        writeConnectors.clear();
    }

    private void onConnectionState(BluetoothGatt gatt, int status, int newState) {
        if (gatt != bluetoothGatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && state == CONNECTING) {
            if (!gatt.discoverServices()) {
                connectFailed(new BleException("GATT discover services exception occurred!"));
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (state == CONNECTING) {
                connectFailed(new BleException("Gatt Exception Occurred! status " + status));
            } else if (state == CONNECTED) {
                state = DISCONNECTED;
                BleManager.BleManagerHolder.sBleManager.multipleBluetoothController.removeBleBluetooth(this);
                closeGatt(false);
                synchronized (this) {
                    notifyCallbackMap.clear();
                    writeConnectors.clear();
                }
                if (gattCallback != null) {
                    gattCallback.onDisConnected(isActiveDisconnect, bleDevice, gatt, status);
                }
            }
        }
    }

    private void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != bluetoothGatt || state != CONNECTING) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectFailed(new BleException("GATT discover services failed, status " + status));
            return;
        }
        handler.removeCallbacks(connectTimeout);
        state = CONNECTED;
        BleManager.BleManagerHolder.sBleManager.multipleBluetoothController.addBleBluetooth(this);
        if (gattCallback != null) {
            gattCallback.onConnectSuccess(bleDevice, gatt, status);
        }
    }

    private synchronized List<BleNotifyCallback> notifyCallbacksFor(UUID uuid) {
        List<BleNotifyCallback> callbacks = new ArrayList<>();
        for (Map.Entry<String, BleNotifyCallback> entry : notifyCallbackMap.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(uuid.toString())) {
                callbacks.add(entry.getValue());
            }
        }
        return callbacks;
    }

    private void deliverNotification(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (value == null) {
            return;
        }
        byte[] data = value.clone();
        for (BleNotifyCallback callback : notifyCallbacksFor(characteristic.getUuid())) {
            Handler target = callback.handler != null ? callback.handler : handler;
            target.post(() -> callback.onCharacteristicChanged(data));
        }
    }

    private void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        for (BleNotifyCallback callback : notifyCallbacksFor(descriptor.getCharacteristic().getUuid())) {
            if (callback.handler != null) {
                callback.handler.removeMessages(BleConnector.MSG_NOTIFY_START_TIMEOUT);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException("gatt writeDescriptor fail, status " + status));
            }
        }
    }

    private void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        BleConnector connector;
        synchronized (this) {
            connector = writeConnectors.get(characteristic.getUuid().toString().toLowerCase());
        }
        if (connector != null) {
            connector.onCharacteristicWrite(status);
        }
    }

    // Binder-thread callbacks are moved onto the main thread.
    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> onConnectionState(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> BleBluetooth.this.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            deliverNotification(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            deliverNotification(characteristic, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> BleBluetooth.this.onDescriptorWrite(descriptor, status));
        }

        // Only connection, discovery, notification and write results are handled; FastBle's read,
        // indicate, RSSI and MTU callbacks have no counterpart here.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> BleBluetooth.this.onCharacteristicWrite(characteristic, status));
        }
    };
}
