// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): told when
// an in-app message is closed.
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {
    void onClose();
}
