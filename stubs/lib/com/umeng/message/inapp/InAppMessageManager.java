// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): in-app
// messages. There is no push server, so there are no messages to show; it keeps its settings,
// among them the class the splash screen opens.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

public class InAppMessageManager {

    private static InAppMessageManager instance;

    private boolean debugMode;
    /** Fully qualified class name of the activity the splash screen opens. */
    String mainActivityPath;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMainActivityPath(String mainActivityPath) {
        this.mainActivityPath = mainActivityPath;
    }

    /** Would show the card message for the label; with no messages nothing is shown or closed. */
    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
    }
}
