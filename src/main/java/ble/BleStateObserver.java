/*
 * Dispatches DeviceEvent values posted to BleService onto the BLE library. 0 restarts a filtered
 * scan and 1 stops scanning. 2 stops scanning, drops all connections and connects the event's
 * device. 4 writes the event's packet, 6 reposts channel states, and 7 or 8 are copied into
 * connectState. Scan results go to service.deviceListener, connections report to
 * service.connectCallback, and other values are ignored.
 */
package ble;

import androidx.lifecycle.Observer;

import app.event.DeviceEvent;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.utils.BleLog;
import com.valdalix.x2pro.service.BleService;

import java.util.UUID;

// 供BleService设置事件观察对象
public final class BleStateObserver implements Observer {
  public final BleService service;

  public BleStateObserver(BleService service) {
    this.service = service;
  }

  @Override
  public final void onChanged(Object obj) {
    DeviceEvent event = (DeviceEvent) obj;
    switch (event.value) {
      case 0: {
        // restart scanning with the charger filter
        BleScanner scanner = BleScanner.Holder.INSTANCE;
        // Any scan not idle is stopped before the rule is replaced.
        if (scanner != null && scanner.scanState != BleScanner.STATE_IDLE) {
          scanner.stopScan();
        }
        // The scan filters by this service UUID and a fuzzy name match with a 10000 ms timeout,
        // without auto-connect or a fixed MAC.
        UUID[] serviceUuids = {UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB")};
        String[] deviceNames = {"ACME"};
        BleScanRuleConfig config = new BleScanRuleConfig();
        config.mServiceUuids = serviceUuids;
        config.mDeviceNames = deviceNames;
        config.mDeviceMac = null;
        config.mAutoConnect = false;
        config.mFuzzy = true;
        config.mScanTimeOut = 10000L;
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        // The rule is stored on the manager first and then read back from it for startScan.
        manager.bleScanRuleConfig = config;
        com.clj.fastble.callback.BleScanCallback callback = service.deviceListener;
        if (callback == null) {
          // Checked before Bluetooth is checked, so a missing callback throws even when Bluetooth
          // is off.
          throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        if (!manager.isBlueEnable()) {
          BleLog.e("Bluetooth not enable!");
          // With Bluetooth off no scan starts, and the callback is told the start failed.
          callback.onScanStarted(false);
        } else {
          BleScanRuleConfig rule = manager.bleScanRuleConfig;
          scanner.startScan(rule.mServiceUuids, rule.mDeviceNames, rule.mDeviceMac, rule.mFuzzy, false,
              rule.mScanTimeOut, callback);
        }
        break;
      }
      case 1:
        BleScanner.Holder.INSTANCE.stopScan();
        break;
      case 2: {
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        // Stopping the scan and dropping existing connections first leaves the new connection
        // attempt as the only one.
        BleScanner.Holder.INSTANCE.stopScan();
        manager.disconnectAllDevice();
        BleDevice device = event.device;
        if (device != null) {
          manager.connect(device, service.connectCallback);
        }
        break;
      }
      case 4: {
        // settings writes get a longer timeout than other packets
        byte[] data = event.data;
        // The write timeout depends on the packet's second and third bytes. data[1] == 3 with
        // data[2] == 0 gets 3000 ms, data[1] == 3 otherwise gets 1000 ms, and anything else gets
        // 500 ms.
        if (data[1] == 3) {
          if (data[2] == 0) {
            // Only this packet kind is saved as lastEvent, whose programHash
            // BleChargeSettingSubscriber reads after a timeout.
            service.lastEvent = event;
            service.writePacket(data, 3000L, 3, 0, service.progressListener);
          } else {
            service.writePacket(data, 1000L, 3, 0, service.progressListener);
          }
        } else {
          service.writePacket(data, 500L, 3, 0, service.progressListener);
        }
        String firmwarePath = event.firmwarePath;
        // A null path leaves any earlier firmwarePath in place.
        if (firmwarePath != null) {
          service.firmwarePath = firmwarePath;
        }
        break;
      }
      case 6:
        service.repostChannelStates();
        break;
      case 7:
        service.connectState = 7;
        break;
      case 8:
        service.connectState = 8;
        break;
      default:
        break;
    }
  }
}
