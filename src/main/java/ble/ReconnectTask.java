/*
 * Reconnects to service.savedAddress. NotifyCallback posts it 5 s after a type 17 packet, once it
 * has disconnected all devices.
 */
package ble;

import com.valdalix.x2pro.service.BleService;

/**
 * Reconnects to the saved device.
 */
public class ReconnectTask implements Runnable {

    public final BleService service;

    public ReconnectTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connectToDevice(service.savedAddress, false);
    }
}
