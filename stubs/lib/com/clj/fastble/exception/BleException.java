// Replacement for FastBle (not served here): a BLE failure carrying a readable description.
package com.clj.fastble.exception;

public class BleException {
    public final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + description;
    }
}
