/*
 * Runs the same connect call to savedAddress. NotifyCallback schedules it 5 s after a failed
 * firmware result (type 21).
 */
package ble;

import com.valdalix.x2pro.service.BleService;

/**
 * Task for firmware update failed
 */
public class RetryConnectTask implements Runnable {

    public final BleService service;

    public RetryConnectTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.connectToDevice(service.savedAddress, false);
    }
}
