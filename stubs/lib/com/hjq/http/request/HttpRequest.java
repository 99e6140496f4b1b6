// Replacement for EasyHttp (not served here): what every request has (owner, address, method, tag) and
// how it becomes an OkHttp call.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.model.HttpMethod;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class HttpRequest {

    public final LifecycleOwner lifecycleOwner;
    protected String url;
    protected HttpMethod method = HttpMethod.GET;
    protected Object tag;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** A relative url is resolved against the configured server; an absolute one is used as it is. */
    public Call createCall() {
        EasyConfig config = EasyConfig.getInstance();
        String server = config.getServer();
        HttpUrl httpUrl = server == null ? HttpUrl.parse(url) : HttpUrl.get(server).resolve(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Bad request url: " + url);
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method.name(), null);
        if (tag != null) {
            builder.tag(tag);
        }
        return config.getClient().newCall(builder.build());
    }
}
