// Replacement for EasyHttp (not served here): callbacks of a request, all on the main thread; T is the
// type the JSON reply is parsed into (read from the implementing class's type argument).
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    void onHttpStart(Call call);

    void onHttpSuccess(T result, boolean cache);

    void onHttpFail(Exception e);

    void onHttpEnd(Call call);
}
