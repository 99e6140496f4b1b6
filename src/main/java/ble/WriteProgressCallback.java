package ble;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.valdalix.x2pro.service.BleService;

import com.clj.fastble.utils.HexUtil;

/**
 * Logs each write and tracks whether a write is still in progress.
 */
public class WriteProgressCallback extends BleWriteCallback {

    public final BleService service;

    public int sentBytes;
    public int totalBytes;

    public WriteProgressCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onWriteFailure(BleException exception) {
        Log.e("BleService", "onWriteFailure     " + exception.description);
        // A failure ends the whole write, so the link is free again.
        service.writeBusy = false;
    }

    @Override
    public void onWriteSuccess(int sent, int total, byte[] justWrite) {
        Log.e("BleService", "justWrite      " + HexUtil.encodeHexStr(justWrite));
        sentBytes = sent;
        totalBytes = total;
        service.writeBusy = sent < total;
    }
}
