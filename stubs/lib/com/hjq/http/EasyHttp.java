// Replacement for EasyHttp (not served here): entry points of the small HTTP client built on OkHttp and Gson.
package com.hjq.http;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;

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

    /** Cancels the queued and running calls whose request tag, as a string, equals tag. */
    public static void cancel(String tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            cancelIfTagged(call, tag);
        }
        for (Call call : dispatcher.runningCalls()) {
            cancelIfTagged(call, tag);
        }
    }

    private static void cancelIfTagged(Call call, String tag) {
        Object callTag = call.request().tag();
        if (callTag != null && TextUtils.equals(tag, String.valueOf(callTag))) {
            call.cancel();
        }
    }
}
