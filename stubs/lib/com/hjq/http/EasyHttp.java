// Replacement for EasyHttp (not served here): entry points of the small HTTP client built on OkHttp and Gson.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;

public final class EasyHttp {

    private EasyHttp() {}

    /** A GET request whose callbacks are tied to the owner's lifecycle. */
    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    /** A file download whose callbacks are tied to the owner's lifecycle. */
    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
