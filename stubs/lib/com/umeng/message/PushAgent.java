// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): the push
// client. It keeps the message and notification-click handlers it is given; with no push server
// nothing ever reaches them.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    /**
     * Ignores the context, which the Umeng SDK uses to set up its push client.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
