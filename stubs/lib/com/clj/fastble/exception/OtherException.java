// Replacement for FastBle (not served here): a failure that is not a GATT/timeout error
// (Bluetooth off, device not connected, characteristic missing, a platform call refused).
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(description);
    }
}
