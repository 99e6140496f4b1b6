package app.charger;

import com.clj.fastble.data.BleDevice;
import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class BleDeviceRegistry implements LiveEvent {
    public final Callback listener;
    public final int minRssi;
    /**
     * A LinkedHashMap keeps the devices in the order they were first put in.
     */
    public final Map<String, BleDevice> devices = new LinkedHashMap<>();

    public interface Callback {
        /**
         * @param known   the device was in the registry before this result
         * @param changed the registry changed: a new device, a new signal strength or a removal
         */
        void onDeviceChanged(BleDevice device, boolean known, boolean changed);
    }

    public BleDeviceRegistry(Callback listener, int minRssi) {
        this.listener = listener;
        this.minRssi = minRssi;
    }
}
