// Replacement for FastBle (not served here): bookkeeping of the links, keyed by MAC:
// bleLruHashMap = connected (oldest first), bleTempHashMap = still connecting.
package com.clj.fastble.bluetooth;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultipleBluetoothController {
    /**
     * Unlike FastBle, whose map of connected links is access-ordered so that a lookup makes a link
     * the newest, this map keeps insertion order, so the link connected longest ago is the one
     * disconnected.
     */
    public final Map<String, BleBluetooth> bleLruHashMap = new LinkedHashMap<>();
    public final Map<String, BleBluetooth> bleTempHashMap = new HashMap<>();

    public synchronized BleBluetooth buildConnectingBle(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = new BleBluetooth(bleDevice);
        bleTempHashMap.put(bleDevice.getMac(), bleBluetooth);
        return bleBluetooth;
    }

    public synchronized BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleDevice == null ? null : bleLruHashMap.get(bleDevice.getMac());
    }

    public synchronized List<BleDevice> getDeviceList() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleBluetooth bleBluetooth : bleLruHashMap.values()) {
            devices.add(bleBluetooth.bleDevice);
        }
        return devices;
    }

    public synchronized void disconnectAllDevice() {
        for (BleBluetooth bleBluetooth : new ArrayList<>(bleLruHashMap.values())) {
            bleBluetooth.disconnect();
        }
    }

    synchronized void addBleBluetooth(BleBluetooth bleBluetooth) {
        String mac = bleBluetooth.bleDevice.getMac();
        bleTempHashMap.remove(mac);
        // Past maxConnectCount the oldest link is dropped.
        if (!bleLruHashMap.containsKey(mac)
                && bleLruHashMap.size() >= Math.max(1, BleManager.BleManagerHolder.sBleManager.maxConnectCount)) {
            bleLruHashMap.values().iterator().next().disconnect();
        }
        bleLruHashMap.put(mac, bleBluetooth);
    }

    synchronized void removeBleBluetooth(BleBluetooth bleBluetooth) {
        bleLruHashMap.values().remove(bleBluetooth);
        bleTempHashMap.values().remove(bleBluetooth);
    }
}
