// Replacement for FastBle (not served here): what both scan callbacks hear while a scan runs.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleScanPresenterImp {
    void onScanStarted(boolean success);

    /** A device that matches the scan rule, reported once per scan. */
    void onScanning(BleDevice bleDevice);
}
