// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): the splash
// screen. On creation it asks onCustomPretreatment(); when that returns false it opens the
// activity named by InAppMessageManager's main activity path and finishes (no splash message is
// ever shown, there is no push server).
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onCustomPretreatment()) {
            return;
        }
        String mainActivity = InAppMessageManager.getInstance(this).mainActivityPath;
        if (mainActivity != null) {
            startActivity(new Intent().setClassName(this, mainActivity));
        }
        finish();
    }

    /** @return true when the subclass handles the start itself */
    public boolean onCustomPretreatment() {
        return false;
    }
}
