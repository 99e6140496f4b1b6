// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): the handler
// of arriving push messages. No messages arrive, so the base handling does nothing.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Empty here, while the Umeng SDK's version builds and posts the notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    /** @return the notification to show for the message; the stand-in shows none */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
