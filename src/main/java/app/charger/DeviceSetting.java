/*
 * Holds one channel's device settings with their starting values and lets callers take copies. The
 * channel number is fixed at construction, while every other field is a public mutable primitive
 * that callers set directly.
 */
package app.charger;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BleStateMessage;

public class DeviceSetting extends BleStateMessage implements Cloneable {
    /**
     * Final, so a clone keeps the original's channel and nothing can change it afterward.
     */
    public final int channel;

    public DeviceSetting(int channel) {
        this.channel = channel;
    }

    public int lipoVoltage = 50;

    public int lihvVoltage = 50;

    public int nicdDtv = 0;

    public int nimhDtv = 0;

    public boolean temSwitch = true;

    public int temperature = 80;

    public int nixxCycleInterval = 5;

    public boolean protectSwitch = true;

    public int protectTime = 12;

    public boolean capacitySwitch = true;

    public int capacity = 50000;

    public boolean beepSwitch = true;

    public int inputVoltage = 10;


    /**
     * Object.clone copies each field value; the fields declared here are all primitives, so later
     * writes to the copy leave the original unchanged.
     */
    @Override
    @NonNull
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Falls back to a fresh instance with default field values and BaseApplication.selectedChannel
        // as its channel.
        return new DeviceSetting(BaseApplication.selectedChannel);
    }

    @NonNull
    public DeviceSetting copy() {
        // The cast holds on both paths of clone, because each returns a DeviceSetting.
        return (DeviceSetting) clone();
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceSetting{" +
                "lipoVoltage=" + lipoVoltage +
                ", lihvVoltage=" + lihvVoltage +
                ", NiMhDtv=" + nimhDtv +
                ", NiCDDtv=" + nicdDtv +
                ", temSwitch=" + temSwitch +
                ", tem=" + temperature +
                ", NIXXCycleInterval=" + nixxCycleInterval +
                ", protectSwitch=" + protectSwitch +
                ", protectTime=" + protectTime +
                ", capacitySwitch=" + capacitySwitch +
                ", capacity=" + capacity +
                ", beepSwitch=" + beepSwitch +
                ", inputVoltage=" + inputVoltage +
                ", channel=" + channel +
                '}';
    }
}
