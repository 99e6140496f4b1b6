// Replacement for FastBle (not served here): scan for the first matching device, then connect
// to it; onScanFinished gets that device, or null when the scan ended without a match.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback implements BleScanPresenterImp {
    public abstract void onScanFinished(BleDevice scanResult);
}
