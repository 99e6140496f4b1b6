// Replacement for EasyHttp (not served here): parses a JSON reply with Gson into the type argument the
// listener's class gives OnHttpListener, and delivers start, success or fail, then end.
package com.hjq.http.callback;

import com.google.gson.Gson;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public final class NormalCallback extends BaseCallback {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("rawtypes")
    public OnHttpListener listener;

    public NormalCallback(HttpRequest request) {
        super(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart() {
        deliver(() -> listener.onHttpStart(call));
    }

    @Override
    protected void onSucceed(Response response) throws Exception {
        String body = response.body().string();
        Type type = replyType(listener.getClass());
        // The body goes straight to Gson, or stays as text when the type is String. It never
        // passes through the request handler set in EasyConfig, as it would in EasyHttp, so the
        // cache flag is always false here.
        dispatchResult(type == String.class ? body : GSON.fromJson(body, type), false);
    }

    @SuppressWarnings("unchecked")
    public void dispatchResult(Object result, boolean cache) {
        deliverLast(() -> {
            listener.onHttpSuccess(result, cache);
            listener.onHttpEnd(call);
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onFail(Exception e) {
        deliverLast(() -> {
            listener.onHttpFail(e);
            listener.onHttpEnd(call);
        });
    }

    /**
     * The T of "implements OnHttpListener<T>" on the listener's own class; Object when not stated.
     */
    static Type replyType(Class<?> listenerClass) {
        for (Type implemented : listenerClass.getGenericInterfaces()) {
            if (implemented instanceof ParameterizedType
                    && ((ParameterizedType) implemented).getRawType() == OnHttpListener.class) {
                return ((ParameterizedType) implemented).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
