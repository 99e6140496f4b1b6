/*
 * Holds a device's name, version, serial and model, starting from placeholder values until real
 * ones are assigned; copy returns a field-by-field clone.
 */
package app.charger;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.base.BleStateMessage;

public class DeviceVersion extends BleStateMessage implements Cloneable {
    /**
     * Clones share these String objects, which cannot be altered in place, so changing a field on
     * a copy means assigning a new string.
     */
    public String name = "Disconnected";

    public String versionStr = "-";

    public int versionInt;

    public String serial = "-";

    public String model = "-";

    @NonNull
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Gives a fresh instance carrying the placeholder defaults and a versionInt of 0.
        return new DeviceVersion();
    }

    @NonNull
    public DeviceVersion copy() {
        return (DeviceVersion) clone();
    }

    @Override
    public String toString() {
        return "DeviceVersion{" +
                "name='" + name + '\'' +
                ", versionStr='" + versionStr + '\'' +
                ", versionInt=" + versionInt +
                ", serial='" + serial + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
