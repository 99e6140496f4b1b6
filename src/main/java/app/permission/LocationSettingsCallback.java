/*
 * Confirm handler for the location popup. It opens the system location source settings and starts
 * it for a result under request code 10, which goes to MainActivity's result handler.
 */
package app.permission;

import android.content.Intent;

import com.valdalix.x2pro.MainActivity;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public class LocationSettingsCallback implements OnConfirmListener {
    public final MainActivity activity;

    public LocationSettingsCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.lxj.xpopup.interfaces.OnConfirmListener
    public void onConfirm() {
        this.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 10);
    }
}
