/*
 * Reports the connection lifecycle on the "BleConnectState" bus with codes 1 (connecting), 3
 * (failed), 4 (connected), 5 and 6 (disconnected, with or without the isActive flag). On success
 * it records the device and saves its MAC. After 300 ms it enables notifications on characteristic
 * ffe1 of service ffe0, and it starts secondaryTask with a BleSendStateReporter. On a disconnect
 * without the isActive flag, it reconnects to the saved address after 300 ms, unless
 * service.active is false or an update is running.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.SharedPreferences;
import android.os.Handler;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.BleConnector;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.event.BaseEvent;

/**
 * 蓝牙连接状态变化回调
 */
public class GattConnectCallback extends BleGattCallback {

    /**
     * A single BaseEvent is mutated and posted again for each state, so any observer holding a
     * reference sees its value change later.
     */
    public final BaseEvent connectState = new BaseEvent();
    public final BleService service;

    public GattConnectCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onStartConnect() {
        connectState.value = 1;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
    }

    @Override
    public void onConnectFail(BleDevice device, BleException exception) {
        // An OtherException failure ends here, with no state post and no toast.
        if (exception instanceof OtherException) {
            return;
        }
        connectState.value = 3;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
        ToastUtils.show(R.string.connect_fail_message);
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        // active must be set here: onDisConnected() only schedules a reconnect while it is true, and
        // NotifyCallback clears it before its own 5 s reconnects.
        service.currentDevice = device;
        service.active = true;
        connectState.value = 4;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
        // enable notifications on the charger's data characteristic
        service.mainHandler.postDelayed(() -> {
            // Runs 300 ms after connect. A null notifyCallback throws; every other failure below
            // is reported through callback.onNotifyFailure.
            BleManager manager = BleManager.BleManagerHolder.sBleManager;
            BleNotifyCallback callback = service.notifyCallback;
            if (callback == null) {
                throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
            }
            // A null BleBluetooth from the library's controller is reported as "not connect", and
            // nothing else is attempted.
            BleBluetooth bluetooth = manager.multipleBluetoothController.getBleBluetooth(device);
            if (bluetooth == null) {
                callback.onNotifyFailure(new OtherException("This device not connect!"));
            } else {
                BleConnector connector = new BleConnector(bluetooth);
                // This looks up the ffe1 characteristic inside service ffe0. If either is missing,
                // connector.characteristic stays null and the "not support notify" branch runs.
                connector.withUUIDString("0000ffe0-0000-1000-8000-00805F9B34FB", "0000ffe1-0000-1000-8000-00805F9B34FB");
                BluetoothGattCharacteristic characteristic = connector.characteristic;
                if (characteristic != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    connector.notifyMsgInit();
                    callback.key = "0000ffe1-0000-1000-8000-00805F9B34FB";
                    callback.handler = connector.handler;
                    BleBluetooth owner = connector.bleBluetooth;
                    synchronized (owner) {
                        // The callback is registered under the same ffe1 key stored in
                        // callback.key, so the connector's handler routes changes for that
                        // characteristic to it.
                        owner.notifyCallbackMap.put("0000ffe1-0000-1000-8000-00805F9B34FB", callback);
                    }
                    Handler handler = connector.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(BleConnector.MSG_NOTIFY_START_TIMEOUT, callback), manager.operateTimeout);
                    BluetoothGatt bluetoothGatt = connector.gatt;
                    BluetoothGattCharacteristic notifyCharacteristic = connector.characteristic;
                    if (bluetoothGatt != null && notifyCharacteristic != null) {
                        if (!bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                            connector.notifyMsgInit();
                            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
                        } else {
                            // 0x2902 is the standard Client Characteristic Configuration
                            // descriptor. setCharacteristicNotification only enables local
                            // delivery; the peripheral sends notifications only after
                            // ENABLE_NOTIFICATION_VALUE is written here.
                            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(connector.formUUID("00002902-0000-1000-8000-00805f9b34fb"));
                            if (descriptor == null) {
                                connector.notifyMsgInit();
                                callback.onNotifyFailure(new OtherException("descriptor equals null"));
                            } else {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                // writeDescriptor returning true only means the write was queued;
                                // the outcome arrives later through the GATT callback.
                                if (!bluetoothGatt.writeDescriptor(descriptor)) {
                                    connector.notifyMsgInit();
                                    callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail"));
                                }
                            }
                        }
                    } else {
                        connector.notifyMsgInit();
                        callback.onNotifyFailure(new OtherException("gatt or characteristic equal null"));
                    }
                } else {
                    callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
                }
            }
        }, 300);
        // The MAC is stored both in preferences and in savedAddress, which the reconnect paths
        // pass to connectToDevice. A null or empty MAC leaves the earlier address in place.
        if (device.getMac() != null && !device.getMac().equals("")) {
            SharedPreferences.Editor editor = service.prefs.edit();
            editor.putString("ConnectDevice", device.getMac());
            editor.apply();
            service.savedAddress = device.getMac();
        }
        // NotifyCallback cancels this secondaryTask timer when a type-32 packet arrives while its
        // disposable is still live.
        service.secondaryTask.startTimer(5000, new BleSendStateReporter(service));
    }

    @Override
    public void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
        // currentDevice is kept only while isConnected(...) returns true for it.
        if (!BleManager.BleManagerHolder.sBleManager.isConnected(service.currentDevice)) {
            service.currentDevice = null;
        }
        // With isActive true, code 5 is posted with no toast and no reconnect.
        if (isActive) {
            connectState.value = 5;
        } else {
            ToastUtils.show(R.string.disconnect_unexpectedly);
            // While updating is true the automatic reconnect is skipped, so an update in progress
            // is not interrupted by a reconnect.
            if (service.active && !service.updating) {
                // reconnect to the saved device
                service.mainHandler.postDelayed(() -> service.connectToDevice(service.savedAddress, false), 300);
            }
            connectState.value = 6;
        }
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
    }
}
