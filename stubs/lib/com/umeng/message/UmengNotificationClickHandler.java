// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): the
// handler of taps on push notifications. No notifications are shown, so the base handling does
// nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void dismissNotification(Context context, UMessage msg) {
    }

    /**
     * Empty here, while the Umeng SDK's launchApp starts the app's launcher activity.
     */
    public void launchApp(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }
}
