// Replacement for EasyHttp (not served here): downloads a URL into a file, reporting progress and checking
// the MD5 when one is given.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.callback.DownloadCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;

public final class DownloadRequest extends HttpRequest {

    public File file;
    public String md5;
    public OnDownloadListener listener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    /** Expected MD5 of the file as lower-case hex; null skips the check. */
    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    /** Tag for cancelling the call by its tag. */
    public DownloadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download; call on the main thread. */
    public void start() {
        DownloadCallback callback = new DownloadCallback(this);
        callback.target = file;
        callback.md5 = md5;
        callback.listener = listener;
        callback.call = createCall();
        callback.start();
    }
}
