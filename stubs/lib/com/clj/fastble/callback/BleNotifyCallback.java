// Replacement for FastBle (not served here): notification callback. key = the characteristic
// UUID it listens to; handler = the thread its calls are delivered on.
package com.clj.fastble.callback;

import android.os.Handler;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public String key;
    public Handler handler;

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
