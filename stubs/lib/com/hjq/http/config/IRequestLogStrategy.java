// Replacement for EasyHttp (not served here): where request log lines go.
package com.hjq.http.config;

public interface IRequestLogStrategy {

    void printLog(String tag, String message);
}
