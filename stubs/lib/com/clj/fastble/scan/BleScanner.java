// Replacement for FastBle (not served here): LE scan through BluetoothLeScanner. Results that
// pass the rule are reported once per device (onScanning); the scan ends after the timeout or on
// stopScan (onScanFinished with all devices found). With needConnect it stops at the first
// match and connects to it (BleScanAndConnectCallback). Callbacks run on the main thread.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleScanPresenterImp;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleScanner {
    public static final int STATE_IDLE = 1;
    public static final int STATE_SCANNING = 2;

    public static class Holder {
        public static final BleScanner INSTANCE = new BleScanner();
    }

    public int scanState = STATE_IDLE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> found = new LinkedHashMap<>();
    private UUID[] serviceUuids;
    private String[] names;
    private String mac;
    private boolean fuzzy;
    private boolean needConnect;
    private BleScanPresenterImp callback;
    private BluetoothLeScanner leScanner;

    private final Runnable timeout = this::stopScan;

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> onResult(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleLog.e("scan failed: " + errorCode);
            handler.post(BleScanner.this::stopScan);
        }
    };

    public void startScan(UUID[] serviceUuids, String[] names, String mac, boolean fuzzy, boolean needConnect,
                          long timeOut, BleScanPresenterImp callback) {
        if (scanState != STATE_IDLE) {
            callback.onScanStarted(false);
            return;
        }
        BluetoothAdapter adapter = BleManager.BleManagerHolder.sBleManager.bluetoothAdapter;
        leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            callback.onScanStarted(false);
            return;
        }
        this.serviceUuids = serviceUuids;
        this.names = names;
        this.mac = mac;
        this.fuzzy = fuzzy;
        this.needConnect = needConnect;
        this.callback = callback;
        found.clear();
        scanState = STATE_SCANNING;
        try {
            // FastBle itself scans through the older BluetoothAdapter.startLeScan call, which
            // filters on the service UUIDs; this stub starts an unfiltered BluetoothLeScanner scan
            // in low-latency mode and applies the whole rule itself in matches.
            leScanner.startScan(null, new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), leScanCallback);
        } catch (SecurityException e) {
            BleLog.e("scan refused: " + e.getMessage());
            scanState = STATE_IDLE;
            this.callback = null;
            callback.onScanStarted(false);
            return;
        }
        callback.onScanStarted(true);
        if (timeOut > 0) {
            handler.postDelayed(timeout, timeOut);
        }
    }

    public void stopScan() {
        if (scanState != STATE_SCANNING) {
            return;
        }
        BleScanPresenterImp finished = endScan();
        if (finished instanceof BleScanCallback) {
            ((BleScanCallback) finished).onScanFinished(new ArrayList<>(found.values()));
        } else if (finished instanceof BleScanAndConnectCallback) {
            ((BleScanAndConnectCallback) finished).onScanFinished(null);
        }
    }

    private BleScanPresenterImp endScan() {
        handler.removeCallbacks(timeout);
        scanState = STATE_IDLE;
        try {
            leScanner.stopScan(leScanCallback);
        } catch (RuntimeException e) {
            BleLog.e("stop scan: " + e.getMessage());
        }
        BleScanPresenterImp finished = callback;
        callback = null;
        return finished;
    }

    private void onResult(ScanResult result) {
        if (scanState != STATE_SCANNING || callback == null || result.getDevice() == null) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record == null ? null : record.getBytes());
        if (!matches(device, record) || found.containsKey(device.getMac())) {
            return;
        }
        found.put(device.getMac(), device);
        if (needConnect) {
            BleScanAndConnectCallback connectCallback = (BleScanAndConnectCallback) endScan();
            connectCallback.onScanFinished(device);
            BleManager.BleManagerHolder.sBleManager.connect(device, connectCallback);
        } else {
            callback.onScanning(device);
        }
    }

    private boolean matches(BleDevice device, ScanRecord record) {
        if (mac != null && !mac.isEmpty() && !mac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        if (names != null && names.length > 0) {
            String name = device.getName();
            boolean nameMatch = false;
            for (String wanted : names) {
                if (name != null && wanted != null && (fuzzy ? name.contains(wanted) : name.equals(wanted))) {
                    nameMatch = true;
                }
            }
            if (!nameMatch) {
                return false;
            }
        }
        if (serviceUuids != null && serviceUuids.length > 0) {
            List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
            for (UUID uuid : serviceUuids) {
                if (advertised == null || !advertised.contains(new ParcelUuid(uuid))) {
                    return false;
                }
            }
        }
        return true;
    }
}
