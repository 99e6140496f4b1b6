/*
 * Holds the service and a fresh MapEvent for TimerController's send callback; the class declares
 * no methods of its own.
 */
package ble;

import com.valdalix.x2pro.service.BleService;

import app.event.MapEvent;
import app.update.TimerController;

public class SendContext implements TimerController.SendCallback {

    public final BleService service;
    public final MapEvent event;

    public SendContext(BleService service) {
        this.service = service;
        event = new MapEvent();
    }

}
