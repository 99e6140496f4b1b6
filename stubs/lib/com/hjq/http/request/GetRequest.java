// Replacement for EasyHttp (not served here): a GET request whose JSON reply is parsed with Gson into the
// listener's declared type.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.callback.NormalCallback;
import com.hjq.http.listener.OnHttpListener;

public final class GetRequest extends HttpRequest {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /** Path relative to the configured server, e.g. "json/appVersion", or an absolute URL. */
    public GetRequest api(String api) {
        this.url = api;
        return this;
    }

    /** Sends the request; call on the main thread. */
    public void request(OnHttpListener<?> listener) {
        NormalCallback callback = new NormalCallback(this);
        callback.listener = listener;
        callback.call = createCall();
        callback.start();
    }
}
