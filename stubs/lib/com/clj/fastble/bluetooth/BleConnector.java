// Replacement for FastBle (not served here): one operation on a characteristic of a link:
// the piece-by-piece write, and the parts a caller needs to switch notifications on itself
// (characteristic lookup, gatt, handler whose message 17 is the notify-start timeout).
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BleConnector {
    /** Message (obj = the BleNotifyCallback) that fails a notify enable not confirmed in time. */
    public static final int MSG_NOTIFY_START_TIMEOUT = 17;
    private static final int MSG_WRITE_TIMEOUT = 18;

    public final BleBluetooth bleBluetooth;
    public final BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public final Handler handler;

    private final Queue<byte[]> pieces = new ArrayDeque<>();
    private int total;
    private int current;
    private byte[] lastPiece;
    private boolean sendNextWhenLastSuccess;
    private long interval;
    private BleWriteCallback writeCallback;

    public BleConnector(BleBluetooth bleBluetooth) {
        this.bleBluetooth = bleBluetooth;
        this.gatt = bleBluetooth.bluetoothGatt;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_NOTIFY_START_TIMEOUT && msg.obj instanceof BleNotifyCallback) {
                    ((BleNotifyCallback) msg.obj).onNotifyFailure(new BleException("Timeout Exception Occurred!"));
                } else if (msg.what == MSG_WRITE_TIMEOUT) {
                    writeFailed(new BleException("Timeout Exception Occurred!"));
                }
            }
        };
    }

    public BleConnector withUUIDString(String serviceUUID, String characteristicUUID) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(formUUID(serviceUUID));
        characteristic = service == null ? null : service.getCharacteristic(formUUID(characteristicUUID));
        return this;
    }

    public UUID formUUID(String uuid) {
        return uuid == null ? null : UUID.fromString(uuid);
    }

    /** Cancels a pending notify-start timeout. */
    public void notifyMsgInit() {
        handler.removeMessages(MSG_NOTIFY_START_TIMEOUT);
    }

    /**
     * Takes the pieces already split and sends them itself, while FastBle's connector writes one
     * byte array and leaves splitting to its SplitWriter.
     */
    public void write(List<byte[]> data, boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
        writeCallback = callback;
        int properties = characteristic == null ? 0 : characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        pieces.addAll(data);
        total = data.size();
        this.sendNextWhenLastSuccess = sendNextWhenLastSuccess;
        this.interval = interval;
        synchronized (bleBluetooth) {
            bleBluetooth.writeConnectors.put(characteristic.getUuid().toString().toLowerCase(), this);
        }
        writeNext();
    }

    private void writeNext() {
        byte[] piece = pieces.poll();
        if (piece == null || writeCallback == null) {
            return;
        }
        lastPiece = piece;
        characteristic.setValue(piece);
        handler.sendEmptyMessageDelayed(MSG_WRITE_TIMEOUT, BleManager.BleManagerHolder.sBleManager.operateTimeout);
        if (!gatt.writeCharacteristic(characteristic)) {
            writeFailed(new OtherException("gatt writeCharacteristic fail"));
        } else if (!sendNextWhenLastSuccess && !pieces.isEmpty()) {
            handler.postDelayed(this::writeNext, interval);
        }
    }

    void onCharacteristicWrite(int status) {
        if (writeCallback == null) {
            return;
        }
        handler.removeMessages(MSG_WRITE_TIMEOUT);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeFailed(new BleException("gatt write fail, status " + status));
            return;
        }
        current++;
        writeCallback.onWriteSuccess(current, total, lastPiece);
        if (sendNextWhenLastSuccess && !pieces.isEmpty()) {
            handler.postDelayed(this::writeNext, interval);
        }
    }

    private void writeFailed(BleException exception) {
        handler.removeCallbacksAndMessages(null);
        pieces.clear();
        BleWriteCallback callback = writeCallback;
        writeCallback = null;
        if (callback != null) {
            callback.onWriteFailure(exception);
        }
    }
}
