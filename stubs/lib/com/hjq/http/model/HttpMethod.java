// Replacement for EasyHttp (not served here): the HTTP method of a request (the project only uses GET).
package com.hjq.http.model;

public enum HttpMethod {
    GET
}
