/*
 * Reacts to MapEvent updates by showing or hiding a loading popup on the BaseBleActivity it was
 * given. It acts only when the event's values map holds "isReconnect" as Boolean false; a true
 * flag, a missing key or a non-Boolean value leave the popup alone. The popup is built once, kept
 * in activity.loadingPopup, and reused by every later show or dismiss event.
 */
package com.valdalix.x2pro.base;

import androidx.lifecycle.Observer;

import com.lxj.xpopup.impl.LoadingPopupView;

import app.event.MapEvent;
import popup.PopupOptions;

public class ReconnectObserver implements Observer {
    public final BaseBleActivity activity;

    public ReconnectObserver(BaseBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        MapEvent event = (MapEvent) o;
        Object isReconnect = event.values.get("isReconnect");
        if (isReconnect instanceof Boolean) {
            if ((boolean) isReconnect) return;
            if (event.values.get("isReconnect") == null) return;

            // 0 shows the loading popup, 1 dismisses it
            switch (event.value) {
                case 0:
                    // Built only on the first show event; later events reuse the instance kept on
                    // the activity, so back-press and outside-touch dismissal stay switched off
                    // for it.
                    if (activity.loadingPopup == null) {
                        PopupOptions popupOptions = new PopupOptions();
                        popupOptions.navigationBarColor = activity.getResources().getColor(2131034166);
                        popupOptions.dismissOnBackPressed = popupOptions.dismissOnTouchOutside = Boolean.FALSE;
                        LoadingPopupView loadingPopup = new LoadingPopupView(activity, 0);
                        loadingPopup.title = null;
                        loadingPopup.setup();
                        loadingPopup.loadingStyle = 1;
                        loadingPopup.setup();
                        loadingPopup.popupOptions = popupOptions;
                        activity.loadingPopup = loadingPopup;
                    }
                    // The title is set and setup() is run again on every show, so a reused popup
                    // also gets the string.
                    activity.loadingPopup.title = activity.getString(2131886360);
                    activity.loadingPopup.setup();
                    activity.loadingPopup.show();
                    break;
                case 1:
                    // A dismiss event that comes before any show, or while the popup is hidden,
                    // does nothing.
                    if (activity.loadingPopup != null) {
                        if (activity.loadingPopup.isShow()) {
                            activity.loadingPopup.dismiss();
                        }
                    }
                    break;
            }
        }
    }
}
