/*
 * Holds one channel's charging snapshot as raw int readings, as a BleStateMessage subclass. The
 * constructor sets type, cell count and mode to their enums' unknown codes and the counters to 0.
 * copy and clone both make a field-by-field copy through Object.clone, and because the fields
 * declared here are all primitives, changing the copy leaves the original unchanged.
 */
package app.charger;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BleStateMessage;

public class ChargingInfo extends BleStateMessage  implements Cloneable {

    public int batteryCell;
    public int batteryType;
    public int chargeCurrent;
    public int totalVoltage;
    public int capacity;
    public int chargerTemperature;
    public int percent;
    public int chargeSecond;
    public int chargeOrDischarge;
    public int cycleCount;
    public int chargeMode;
    public int voltageCell1;
    public int voltageCell2;
    public int voltageCell3;
    public int voltageCell4;
    public int voltageCell5;
    public int voltageCell6;

    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean needShowPerVoltage;

    /**
     * Fixed at construction; a successful clone keeps the same channel.
     */
    public final int channel;

    public ChargingInfo(int channel) {
        this.channel = channel;
        // The unknown codes are 100 for BatteryType.UnKnown, 16 for BatteryNum.Unknown and 8 for
        // ChargeMode.UnKnown. The six cell voltages are not assigned here and stay at Java's
        // default 0.
        this.batteryType = BatteryType.UnKnown.value;
        this.batteryCell = BatteryNum.Unknown.value;
        this.chargeCurrent = 0;
        this.totalVoltage = 0;
        this.capacity = 0;
        this.chargerTemperature = 0;
        this.percent = 0;
        this.chargeSecond = 0;
        this.chargeOrDischarge = 0;
        this.cycleCount = 0;
        this.chargeMode = ChargeMode.UnKnown.value;
    }


    @NonNull
    public ChargingInfo copy() {
        ChargingInfo copy;
        try {
            // The clone copies every field, channel included. The fallback is a fresh
            // instance with default readings and BaseApplication.selectedChannel as the channel.
            copy = (ChargingInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            copy = new ChargingInfo(BaseApplication.selectedChannel);
        }
        return copy;
    }

    @Override
    public String toString() {
        return "ChargingInfo{" +
                "batteryType=" + batteryType +
                ", batteryCell=" + batteryCell +
                ", chargeCurrent=" + chargeCurrent +
                ", totalVoltage=" + totalVoltage +
                ", capcity=" + capacity +
                ", chargerTemperature=" + chargerTemperature +
                ", precent=" + percent +
                ", batteryTemperature=" + 0 +
                ", chargeSecond=" + chargeSecond +
                ", chargeOrDischarge=" + chargeOrDischarge +
                ", cycleCount=" + cycleCount +
                ", chargeMode=" + chargeMode +
                ", voltageCell1=" + voltageCell1 +
                ", voltageCell2=" + voltageCell2 +
                ", voltageCell3=" + voltageCell3 +
                ", voltageCell4=" + voltageCell4 +
                ", voltageCell5=" + voltageCell5 +
                ", voltageCell6=" + voltageCell6 +
                ", needShowPerVoltage=" + needShowPerVoltage +
                '}';
    }

    @NonNull
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new ChargingInfo(BaseApplication.selectedChannel);
        }
    }
}
