/*
 * Adds charger-link feedback to BaseActivity. afterInit subscribes to LiveEventBus channels for
 * auto-connect, connect requests, firmware update, connect state and send state, all tied to the
 * activity's lifecycle. Two popups are made lazily and reused: loadingPopup for connect and send,
 * and firmwareUpdatePopup for updates. Subclasses that override afterInit must call super to keep
 * these observers.
 */
package com.valdalix.x2pro.base;

import android.content.Intent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdalix.x2pro.dialog.FirmwareUpdatePopup;
import com.valdalix.x2pro.ui.setting.ScanActivity;

import app.event.BaseEvent;
import app.event.MapEvent;
import popup.PopupOptions;

/**
 * Base of the screens that show the charger link: the auto-connect and send popups, the firmware
 * update progress, and the scan screen when the user has to pick a charger.
 */
public abstract class BaseBleActivity extends BaseActivity {
    public LoadingPopupView loadingPopup;
    public FirmwareUpdatePopup firmwareUpdatePopup;

    @Override
    public void afterInit() {
        // Observers are bound to this activity, so they stop when it is destroyed.
        LiveEventBus.get("AutoConnectState", MapEvent.class).observe(this, new ReconnectObserver(this));
        // Any event on this channel opens the scan screen; the event's value is not read.
        LiveEventBus.get("NeedActiveConnect", BaseEvent.class).observe(this, event -> startActivity(new Intent(this, ScanActivity.class)));
        LiveEventBus.get("FirmwareUpdateState", MapEvent.class).observe(this, this::showFirmwareUpdateState);
        observeBleConnectState();
        observeBleSendState();
    }

    /**
     * A connect attempt ends in state 3 (failed), 4 (connected), 5 or 6 (disconnected), each of
     * which closes the connecting popup.
     */
    public void observeBleConnectState() {
        LiveEventBus.get("BleConnectState", BaseEvent.class).observe(this, state -> {
            if (state.value != 1) {
                dismissLoading();
            }
        });
    }

    /**
     * State 1 shows the send's title until the charger answers (4) or the retries run out (3).
     */
    public void observeBleSendState() {
        LiveEventBus.get("BleSendState", MapEvent.class).observe(this, event -> {
            if (event.value == 1) {
                // Made once and reused, so later sends only change the title.
                if (loadingPopup == null) {
                    loadingPopup = new LoadingPopupView(this, 0);
                }
                // The title comes from the event's values map; a missing entry gives a null title.
                loadingPopup.title = (CharSequence) event.values.get("title");
                loadingPopup.setup();
                loadingPopup.show();
            } else if (event.value == 3 || event.value == 4) {
                dismissLoading();
            }
        });
    }

    public void dismissLoading() {
        // Does nothing when no popup was made or it is already closed, so both the connect and
        // send observers can call it.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 1 starts the update, 2 reports progress, 3 is a failure and 4 the end of the update.
     */
    public void showFirmwareUpdateState(MapEvent event) {
        if (firmwareUpdatePopup == null) {
            PopupOptions popupOptions = new PopupOptions();
            // The user cannot close the update popup; only a state other than 1 or 2 closes it.
            popupOptions.dismissOnBackPressed = popupOptions.dismissOnTouchOutside = Boolean.FALSE;
            firmwareUpdatePopup = new FirmwareUpdatePopup(this);
            firmwareUpdatePopup.popupOptions = popupOptions;
        }
        if (event.value == 1 || event.value == 2) {
            Object progress = event.values.get("progress");
            // A missing or non-Integer progress shows as 0.
            firmwareUpdatePopup.setProgress(progress instanceof Integer ? (Integer) progress : 0);
            if (!firmwareUpdatePopup.isShow()) {
                firmwareUpdatePopup.show();
            }
        } else if (firmwareUpdatePopup.isShow()) {
            firmwareUpdatePopup.dismiss();
        }
    }
}
