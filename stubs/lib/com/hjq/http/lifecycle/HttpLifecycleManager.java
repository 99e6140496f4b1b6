// Replacement for EasyHttp (not served here): whether a request's LifecycleOwner may still get callbacks.
package com.hjq.http.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class HttpLifecycleManager {

    private HttpLifecycleManager() {}

    public static boolean isLifecycleActive(LifecycleOwner owner) {
        return owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
