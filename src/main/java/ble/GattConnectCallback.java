package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.SharedPreferences;
import android.os.Handler;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.event.BaseEvent;

/**
 * 蓝牙连接状态变化回调
 */
public class GattConnectCallback extends z0.b_2 {

    public final BaseEvent connectState = new BaseEvent();
    public final BleService service;

    public GattConnectCallback(BleService service) {
        this.service = service;
    }

    /**
     * Posts connect state 1. The same connectState object is changed and re-posted for every
     * state, not copied.
     */
    @Override
    public void f() {
        connectState.value = 1;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
    }

    @Override
    public void c(BleDevice device, b1.a exception) {
        // A b1.d_2 failure ends here, with no state post and no toast.
        if (exception instanceof b1.d_2) {
            return;
        }
        connectState.value = 3;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
        ToastUtils.show(R.string.connect_fail_message);
    }

    @Override
    public void d(BleDevice device, BluetoothGatt gatt, int status) {
        // active must be set here: e() only schedules a reconnect while it is true, and
        // NotifyCallback clears it before its own 5 s reconnects.
        service.currentDevice = device;
        service.active = true;
        connectState.value = 4;
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
        // enable notifications on the charger's data characteristic
        service.mainHandler.postDelayed(() -> {
            // Runs 300 ms after connect. A null notifyCallback throws; every other failure below
            // is reported through callback.b.
            x0.a manager = x0.a.a_2.a;
            z0.e_2 callback = service.notifyCallback;
            if (callback == null) {
                throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
            }
            y0.a bluetooth = manager.d.a(device);
            if (bluetooth == null) {
                callback.b(new b1.d_2("This device not connect!"));
            } else {
                y0.b_2 connector = new y0.b_2(bluetooth);
                connector.c("0000ffe0-0000-1000-8000-00805F9B34FB", "0000ffe1-0000-1000-8000-00805F9B34FB");
                BluetoothGattCharacteristic characteristic = connector.c;
                if (characteristic != null && (characteristic.getProperties() | 0x10) > 0) {
                    connector.b();
                    callback.a_4 = "0000ffe1-0000-1000-8000-00805F9B34FB";
                    callback.b = connector.e;
                    y0.a owner = connector.d;
                    // The callback is registered under the ffe1 UUID, holding owner's lock, before
                    // notification is switched on.
                    synchronized (owner) {
                        owner.b.put("0000ffe1-0000-1000-8000-00805F9B34FB", callback);
                    }
                    Handler handler = connector.e;
                    handler.sendMessageDelayed(handler.obtainMessage(17, callback), manager.g);
                    BluetoothGatt bluetoothGatt = connector.a_4;
                    BluetoothGattCharacteristic notifyCharacteristic = connector.c;
                    if (bluetoothGatt != null && notifyCharacteristic != null) {
                        if (!bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                            connector.b();
                            callback.b(new b1.d_2("gatt setCharacteristicNotification fail"));
                        } else {
                            // 0x2902 is the standard Client Characteristic Configuration
                            // descriptor; writing ENABLE_NOTIFICATION_VALUE to it turns
                            // notifications on at the peripheral.
                            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(connector.a("00002902-0000-1000-8000-00805f9b34fb"));
                            if (descriptor == null) {
                                connector.b();
                                callback.b(new b1.d_2("descriptor equals null"));
                            } else {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                if (!bluetoothGatt.writeDescriptor(descriptor)) {
                                    connector.b();
                                    callback.b(new b1.d_2("gatt writeDescriptor fail"));
                                }
                            }
                        }
                    } else {
                        connector.b();
                        callback.b(new b1.d_2("gatt or characteristic equal null"));
                    }
                } else {
                    callback.b(new b1.d_2("this characteristic not support notify!"));
                }
            }
        }, 300);
        // Only a non-empty address is stored, since reconnects read it back through savedAddress.
        if (device.b() != null && !device.b().equals("")) {
            SharedPreferences.Editor editor = service.prefs.edit();
            editor.putString("ConnectDevice", device.b());
            editor.apply();
            service.savedAddress = device.b();
        }
        // NotifyCallback cancels this timer when a type-32 packet arrives while the timer is live.
        service.secondaryTask.startTimer(5000, new BleSendStateReporter(service));
    }

    @Override
    public void e(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
        // currentDevice is kept only while x0.a.a_2.a.e(...) returns true for it.
        if (!x0.a.a_2.a.e(service.currentDevice)) {
            service.currentDevice = null;
        }
        if (isActive) {
            connectState.value = 5;
        } else {
            ToastUtils.show(R.string.disconnect_unexpectedly);
            // No automatic reconnect after active was cleared, or while a firmware update runs.
            if (service.active && !service.updating) {
                // reconnect to the saved device
                service.mainHandler.postDelayed(() -> service.connectToDevice(service.savedAddress, false), 300);
            }
            connectState.value = 6;
        }
        LiveEventBus.get("BleConnectState", BaseEvent.class).post(connectState);
    }
}
