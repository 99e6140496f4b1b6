// Replacement for EasyHttp (not served here): request log lines written through the configured log strategy.
package com.hjq.http;

import com.hjq.http.request.HttpRequest;

public final class EasyLog {

    private EasyLog() {}

    public static String getTag(HttpRequest request) {
        return "EasyHttp";
    }

    public static void print(HttpRequest request, String message) {
        // Every line is printed here. EasyHttp prints only when logging is switched on in
        // EasyConfig.
        EasyConfig.getInstance().getLogStrategy().printLog(getTag(request), message);
    }

    /** Prints the first stack frame outside this library: the line that made the request. */
    public static void printStack(HttpRequest request, StackTraceElement[] stack) {
        for (StackTraceElement element : stack) {
            if (element.getLineNumber() > 0 && !element.getClassName().startsWith("com.hjq.http")) {
                print(request, "RequestCode = (" + element.getFileName() + ":" + element.getLineNumber() + ")");
                return;
            }
        }
    }
}
