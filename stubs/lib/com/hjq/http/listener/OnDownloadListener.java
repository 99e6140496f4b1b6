// Replacement for EasyHttp (not served here): callbacks of a download, all on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onDownloadStart(File file);

    /** Percent done, 0..100; reported each time it changes. */
    void onDownloadProgressChange(File file, int progress);

    /** Bytes written so far out of totalByte (-1 when the server did not say). */
    void onDownloadByteChange(File file, long totalByte, long downloadByte);

    void onDownloadSuccess(File file, boolean cache);

    void onDownloadFail(File file, Exception e);

    void onDownloadEnd(File file);
}
