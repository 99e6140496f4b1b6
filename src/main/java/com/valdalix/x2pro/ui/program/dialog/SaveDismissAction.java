/*
 * A Runnable whose run does nothing; it only keeps the owner it was given.
 */
package com.valdalix.x2pro.ui.program.dialog;

/**
 * Runs once the QR dialog has closed after a saved image; nothing is left to do by then.
 */
public class SaveDismissAction implements Runnable {
    public final Object owner;

    public SaveDismissAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
