// Replacement for FastBle (not served here): the BLE central on the platform Bluetooth APIs.
// The owner fills context/bluetoothManager/bluetoothAdapter/multipleBluetoothController/
// bleScanRuleConfig and the tuning fields; scanning is done by BleScanner, each link by BleBluetooth.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.BleConnector;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleManager {
    /**
     * The instance is reached only through this holder, because FastBle's getInstance() and
     * init(Application) do not exist here.
     */
    public static class BleManagerHolder {
        public static final BleManager sBleManager = new BleManager();
    }

    public Context context;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public MultipleBluetoothController multipleBluetoothController;
    public BleScanRuleConfig bleScanRuleConfig;
    /** Extra connect attempts after a failed one, reConnectInterval ms apart. */
    public int reConnectCount = 0;
    public long reConnectInterval = 5000;
    /** Piece size of a split write. */
    public int splitWriteNum = 20;
    public long connectOverTime = 10000;
    /** Timeout of one notify enable or one piece write. */
    public int operateTimeout = 5000;
    public int maxConnectCount = 7;

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!"));
            return null;
        }
        if (bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new OtherException("Not Found Device Exception Occurred!"));
            return null;
        }
        BleBluetooth bleBluetooth = multipleBluetoothController.buildConnectingBle(bleDevice);
        boolean autoConnect = bleScanRuleConfig != null && bleScanRuleConfig.mAutoConnect;
        return bleBluetooth.connect(autoConnect, callback);
    }

    public List<BleDevice> getAllConnectedDevice() {
        if (multipleBluetoothController == null) {
            return new ArrayList<>();
        }
        return multipleBluetoothController.getDeviceList();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && multipleBluetoothController != null
                && multipleBluetoothController.getBleBluetooth(bleDevice) != null;
    }

    public void disconnectAllDevice() {
        if (multipleBluetoothController != null) {
            multipleBluetoothController.disconnectAllDevice();
        }
    }

    /**
     * Writes data to the characteristic. With split, data longer than splitWriteNum goes out in
     * splitWriteNum-byte pieces, one after another: the next one after the previous write is
     * acknowledged (sendNextWhenLastSuccess) or simply after intervalBetweenTwoPackage ms.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        if (data == null) {
            callback.onWriteFailure(new OtherException("data is Null!"));
            return;
        }
        BleBluetooth bleBluetooth = multipleBluetoothController == null ? null
                : multipleBluetoothController.getBleBluetooth(bleDevice);
        if (bleBluetooth == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
            return;
        }
        List<byte[]> pieces = new ArrayList<>();
        if (split && data.length > splitWriteNum) {
            for (int from = 0; from < data.length; from += splitWriteNum) {
                pieces.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + splitWriteNum)));
            }
        } else {
            pieces.add(data);
        }
        new BleConnector(bleBluetooth).withUUIDString(uuidService, uuidWrite)
                .write(pieces, sendNextWhenLastSuccess, intervalBetweenTwoPackage, callback);
    }
}
