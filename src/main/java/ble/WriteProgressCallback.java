package ble;

import android.util.Log;

import com.valdalix.x2pro.service.BleService;

import util.Formatter;

/**
 * Logs each write and tracks whether a write is still in progress.
 */
public class WriteProgressCallback extends z0.k_2 {

    public final BleService service;

    public int sentBytes;
    public int totalBytes;

    public WriteProgressCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void a(b1.a exception) {
        Log.e("BleService", "onWriteFailure     " + exception.b);
        // Stays busy only if more than 20 bytes remain past the last progress report: 40 sent of
        // 100 leaves 60, so busy.
        service.writeBusy = sentBytes + 20 < totalBytes;
    }

    @Override
    public void b(int sent, int total, byte[] justWrite) {
        Log.e("BleService", "justWrite      " + Formatter.bytesToHexString(justWrite));
        sentBytes = sent;
        totalBytes = total;
        service.writeBusy = sent < total;
    }
}
