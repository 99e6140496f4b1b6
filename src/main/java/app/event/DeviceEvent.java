package app.event;

import com.clj.fastble.data.BleDevice;

/**
 * data, mac and deviceName start null; no constructor sets them.
 */
public class DeviceEvent extends BaseEvent {

    public BleDevice device;

    public byte[] data;

    public String mac;

    public String deviceName;

    public DeviceEvent(int value) {
        super(value);
    }

    public DeviceEvent(int value, BleDevice value2) {
        super(value);
        this.device = value2;
    }

}
