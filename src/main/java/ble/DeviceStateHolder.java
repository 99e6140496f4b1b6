/*
 * Holds one process-wide set of charger state, created lazily on first getInstance() call. It has
 * status, power and limit objects for channel 1 and channel 2, plus the device version record that
 * NotifyCallback fills in from incoming packets.
 */
package ble;

import app.charger.ChargerState;
import app.charger.ChargingInfo;
import app.charger.DeviceSetting;
import app.charger.DeviceVersion;

public class DeviceStateHolder {

    /**
     * volatile makes the double-checked locking in getInstance() publish a fully constructed
     * object to other threads.
     */
    public volatile static DeviceStateHolder instance;

    /**
     * The channel 1 objects are updated from packets starting with 0xAA; the channel 2 objects
     * below take 0xAC packets.
     */
    public ChargingInfo primaryStatus = new ChargingInfo(1);
    public ChargerState primaryPower = new ChargerState(1);
    public ChargingInfo secondaryStatus = new ChargingInfo(2);
    public ChargerState secondaryPower = new ChargerState(2);
    public DeviceSetting primaryLimits = new DeviceSetting(1);
    public DeviceSetting secondaryLimits = new DeviceSetting(2);
    public DeviceVersion deviceInfo = new DeviceVersion();

    public static DeviceStateHolder getInstance() {
        if (instance == null) {
            synchronized (DeviceStateHolder.class) {
                if (instance == null) {
                    instance = new DeviceStateHolder();
                }
            }
        }
        return instance;
    }
}
