// Replacement for EasyHttp (not served here): the global set-up (OkHttp client and server base URL).
package com.hjq.http;

import android.util.Log;

import com.hjq.http.config.IRequestLogStrategy;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private final IRequestLogStrategy logStrategy = (tag, message) -> Log.d(tag, message);
    private String server;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig.with(client).setServer(url).into() has not been called");
        }
        return instance;
    }

    /** Base URL that relative api paths are resolved against, e.g. "http://127.0.0.1:18089/". */
    public EasyConfig setServer(String server) {
        this.server = server;
        return this;
    }

    /** Makes this the configuration every request uses. */
    public void into() {
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }

    public IRequestLogStrategy getLogStrategy() {
        return logStrategy;
    }

    /** Failed requests are not retried. */
    public int getRetryCount() {
        return 0;
    }
}
