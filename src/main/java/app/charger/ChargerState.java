package app.charger;

import com.valdalix.x2pro.base.BleStateMessage;

public class ChargerState extends BleStateMessage {

    public final int channel;
    public int powerMode;
    public int currentVoltage;
    public int errorCode;
    public int chargerState;

    /**
     * powerMode starts at -1, unlike the other readings, which start at 0. channel is fixed
     * for the instance.
     */
    public ChargerState(int channel) {
        this.channel = channel;
        this.powerMode = -1;
    }

    @Override
    public String toString() {
        return "ChargerState{" +
                "powerMode=" + powerMode +
                ", currentVoltage=" + currentVoltage +
                ", errorCode=" + errorCode +
                ", chargerState=" + chargerState +
                '}';
    }
}
