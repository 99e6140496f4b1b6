// Replacement for FastBle (not served here): connection callback, always called on the main thread.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Called once the services have been discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisconnect: the app asked for this disconnect. */
    public abstract void onDisConnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status);
}
