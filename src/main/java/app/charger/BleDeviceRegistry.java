package app.charger;

import com.clj.fastble.data.BleDevice;
import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class BleDeviceRegistry implements LiveEvent {
    public final Callback callback;
    public final int mode;
    /**
     * A LinkedHashMap keeps the devices in the order they were first put in.
     */
    public final Map<String, BleDevice> devices = new LinkedHashMap<>();

    public interface Callback {

    }

    public BleDeviceRegistry(Callback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }
}
