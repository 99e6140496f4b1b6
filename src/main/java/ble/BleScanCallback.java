/*
 * Filters BLE scan results into the service's BleDeviceRegistry and tells its listener about each
 * change. A device below the registry's minRssi is removed. A stronger one is accepted only if its
 * scan record passes fixed byte checks. It is then stored by MAC and reported as new, as known
 * with a changed RSSI, or as unchanged. Scan start clears the registry, and both scan start and
 * scan finish post state events on the "BleScanState" channel.
 */
package ble;

import app.charger.BleDeviceRegistry;
import app.event.BaseEvent;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.service.BleService;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class BleScanCallback extends com.clj.fastble.callback.BleScanCallback {
  public final BleService service;

  public BleScanCallback(BleService service) {
    super();
    this.service = service;
  }

  @Override
  public void onScanning(BleDevice device) {
    BleDeviceRegistry registry = service.deviceRegistry;
    if (registry != null) {
      if (device != null && registry.listener != null) {
        if (device.getRssi() < registry.minRssi) {
          // too weak: drop it from the known devices
          BleDevice removed = registry.devices.remove(device.getMac());
          if (removed != null) {
            registry.listener.onDeviceChanged(removed, false, true);
          }
        } else {
          // accept only devices whose scan record carries the expected check bytes
          byte[] record = device.getScanRecord();
          if (record == null || record.length <= 20) {
            return;
          }
          // Each check byte comes from a later record byte, and + binds before ^. For example,
          // record[20] = 0x05 gives (5 + 1) ^ 0x11 = 0x17, which record[11] must equal.
          byte check1 = (byte) (record[20] + 1 ^ 0x11);
          byte check2 = (byte) (record[19] + 1 ^ 0x22);
          if (device.getName().startsWith("ACME") && record[5] == -32 && record[6] == -1 && record[11] == check1
              && record[12] == check2 && 102 == record[13] && record[14] == -79) {
            if (registry.devices.containsKey(device.getMac())) {
              // The second flag of onDeviceChanged is true for a MAC that is already known. The
              // third is true when the RSSI differs or the device is new. A removal reports
              // (false, true).
              if (registry.devices.get(device.getMac()).getRssi() != device.getRssi()) {
                registry.devices.put(device.getMac(), device);
                registry.listener.onDeviceChanged(device, true, true);
              } else {
                registry.devices.put(device.getMac(), device);
                registry.listener.onDeviceChanged(device, true, false);
              }
            } else {
              registry.devices.put(device.getMac(), device);
              registry.listener.onDeviceChanged(device, false, true);
            }
          }
        }
      }
    }
  }

  @Override
  public void onScanStarted(boolean success) {
    // Runs whether success is true or false. A failed start, which BleStateObserver triggers when
    // Bluetooth is off, still empties the registry and posts state 1.
    service.deviceRegistry.devices.clear();
    LiveEventBus.get("BleScanState", BaseEvent.class)
        .post(new BaseEvent(1));
  }

  @Override
  public void onScanFinished(List<BleDevice> results) {
    LiveEventBus.get("BleScanState", BaseEvent.class)
        .post(new BaseEvent(4));
  }
}
