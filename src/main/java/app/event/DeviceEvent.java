package app.event;

import com.clj.fastble.data.BleDevice;

/**
 * data, mac and programHash start null; no constructor sets them.
 */
public class DeviceEvent extends BaseEvent {

    public BleDevice device;

    public byte[] data;

    public String mac;

    public String programHash;

    /**
     * Firmware file to flash, sent with the firmware request frame.
     */
    public String firmwarePath;

    public DeviceEvent(int value) {
        super(value);
    }

    public DeviceEvent(int value, BleDevice device) {
        super(value);
        this.device = device;
    }

}
