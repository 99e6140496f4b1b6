// Replacement for EasyHttp (not served here): runs one OkHttp call for a request, cancels it when the
// request's LifecycleOwner is destroyed, and hands the outcome to the subclass.
package com.hjq.http.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyUtils;
import com.hjq.http.lifecycle.HttpLifecycleManager;
import com.hjq.http.request.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallback implements Callback, LifecycleEventObserver {

    public final HttpRequest request;
    public Call call;
    /** Failed calls are not retried, so this stays 0. */
    public int retryCount;

    protected BaseCallback(HttpRequest request) {
        this.request = request;
    }

    /** Call on the main thread, after call is set. */
    public void start() {
        if (request.lifecycleOwner != null) {
            request.lifecycleOwner.getLifecycle().addObserver(this);
        }
        onStart();
        call.enqueue(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            call.cancel();
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try (Response closing = response) {
            if (!closing.isSuccessful()) {
                throw new IOException("HTTP " + closing.code() + " " + closing.message() + " for " + closing.request().url());
            }
            onSucceed(closing);
        } catch (Exception e) {
            onFail(e);
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        onFail(e);
    }

    /** Runs the callback on the main thread, unless the owner has been destroyed by then. */
    protected void deliver(Runnable callback) {
        EasyUtils.post(() -> {
            if (HttpLifecycleManager.isLifecycleActive(request.lifecycleOwner)) {
                callback.run();
            }
        });
    }

    /** Delivers the final callbacks, then stops watching the owner. */
    protected void deliverLast(Runnable callback) {
        deliver(callback);
        EasyUtils.post(() -> {
            if (request.lifecycleOwner != null) {
                request.lifecycleOwner.getLifecycle().removeObserver(this);
            }
        });
    }

    protected abstract void onStart();

    /** Called on an OkHttp thread with a successful (2xx) response. */
    protected abstract void onSucceed(Response response) throws Exception;

    /** Called on an OkHttp thread. */
    protected abstract void onFail(Exception e);
}
