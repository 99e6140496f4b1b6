// Replacement for ZXingLite 2.x (not served here): the scan contract the capture screens use.
package com.king.zxing;

import com.google.zxing.Result;

public abstract class CameraScan {

    /** Intent extra that carries the decoded text back to the caller of a capture screen. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public abstract void startCamera();

    public abstract void enableTorch(boolean enabled);

    public abstract boolean isTorchEnabled();

    public abstract void release();

    public interface OnScanResultCallback {
        /**
         * @return true when the caller handles the result itself; false lets the scan finish the
         * capture screen with RESULT_OK and the text under {@link #SCAN_RESULT}
         */
        boolean onScanResultCallback(Result result);
    }
}
