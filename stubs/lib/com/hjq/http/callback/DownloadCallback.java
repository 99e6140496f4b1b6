// Replacement for EasyHttp (not served here): streams a download body into the file with progress, checks
// the MD5 when given, and delivers start, progress, success or fail, then end.
package com.hjq.http.callback;

import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadCallback extends BaseCallback {

    /** The file the body is written to. */
    public File target;
    /** Expected MD5 as lower-case hex, or null. */
    public String md5;
    public OnDownloadListener listener;

    public DownloadCallback(DownloadRequest request) {
        super(request);
    }

    @Override
    protected void onStart() {
        deliver(() -> listener.onDownloadStart(target));
    }

    @Override
    protected void onSucceed(Response response) throws Exception {
        ResponseBody body = response.body();
        long total = body.contentLength();
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        long written = 0;
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                digest.update(buffer, 0, count);
                written += count;
                long bytes = written;
                deliver(() -> listener.onDownloadByteChange(target, total, bytes));
                if (total > 0) {
                    int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        deliver(() -> listener.onDownloadProgressChange(target, progress));
                    }
                }
            }
        }
        // Same comparison as the app's own check: lower-case hex, exact match.
        String fileMd5 = toHex(digest.digest());
        if (md5 != null && !md5.equals(fileMd5)) {
            throw new IOException("MD5 mismatch for " + target + ": expected " + md5 + ", got " + fileMd5);
        }
        deliverLast(() -> {
            // The cache flag is always false because this stub always downloads. EasyHttp skips
            // the download and reports true when the file already exists with the expected MD5.
            listener.onDownloadSuccess(target, false);
            listener.onDownloadEnd(target);
        });
    }

    @Override
    protected void onFail(Exception e) {
        deliverLast(() -> {
            listener.onDownloadFail(target, e);
            listener.onDownloadEnd(target);
        });
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
