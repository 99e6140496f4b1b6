/*
 * Reacts to XXPermissions request results for MainActivity. In onDenied, a denied Bluetooth scan
 * brings up a notice whose only button opens Bluetooth permission settings and then ends the
 * process. A denied image read either just shows a toast or, when permanently denied, also opens a
 * popup leading to settings. onGranted acts only when the whole Bluetooth group is granted: it
 * offers location settings if location is off, then either asks to enable Bluetooth or reports
 * request code 20 as a success directly to the activity.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.MainActivity;
import com.valdalix.x2pro.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import popup.PopupOptions;
import util.DeviceStatusHelper;

public class PermissionCallback implements OnPermissionCallback {
    /**
     * Supplies the strings, log tag, popup host, settings launches and result handling.
     */
    public final MainActivity activity;

    public PermissionCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
        Log.e(this.activity.className, "onDenied" + permissions + doNotAskAgain);
        if (permissions.contains(Permission.BLUETOOTH_SCAN)) {
            // The toast needs both doNotAskAgain and a permanent denial of the group; the popup
            // below is shown either way.
            if (doNotAskAgain && XXPermissions.isPermanentDenied(this.activity, Permission.Group.BLUETOOTH)) {
                ToastUtils.show(R.string.common_permission_fail_bluetooth);
            }
            final MainActivity mainActivity = this.activity;
            String title = this.activity.getString(R.string.title_Notice);
            String content = this.activity.getString(R.string.airasia);
            final PopupOptions popupOptions = new PopupOptions();
            popupOptions.navigationBarColor = this.activity.getResources().getColor(R.color.colorYellow);
            popupOptions.hasKeyboard = true;
            popupOptions.hasAnimation = popupOptions.autoFocus = Boolean.FALSE;
            // The popup fields start at defaults; the confirm listener and the hidden cancel
            // button are set just before show.
            final ConfirmPopupView popupView = new ConfirmPopupView(mainActivity, 0);
            popupView.title = title;
            popupView.content = content;
            popupView.hint = null;
            popupView.cancelText = null;
            popupView.confirmText = null;
            popupView.cancelListener = null;
            popupView.confirmListener = null;
            popupView.isHideCancel = false;
            popupView.popupOptions = popupOptions;
            OnConfirmListener confirmListener = new OnConfirmListener() {
                @Override // com.lxj.xpopup.interfaces.OnConfirmListener
                public void onConfirm() {
                    BasePopupView basePopupView = popupView;
                    // Opens the Bluetooth permission settings, then ends the process.
                    basePopupView.dismissWithRunnable = new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            XXPermissions.startPermissionActivity(PermissionCallback.this.activity, Permission.Group.BLUETOOTH);
                            Process.killProcess(Process.myPid());
                        }
                    };
                    basePopupView.dismiss();
                }
            };
            // Hiding cancel leaves confirm as the only button, and confirm opens settings and ends
            // the process.
            popupView.cancelListener = null;
            popupView.confirmListener = confirmListener;
            popupView.isHideCancel = true;
            popupView.show();
        }
        // This check is independent of the Bluetooth block, so a list holding both permissions
        // gets both reactions.
        if (permissions.contains(Permission.READ_MEDIA_IMAGES)) {
            // Only a permanent denial adds the settings popup; any other denial gets a single
            // toast.
            if (doNotAskAgain && XXPermissions.isPermanentDenied(this.activity, Permission.READ_MEDIA_IMAGES)) {
                ToastUtils.show(R.string.common_permission_fail_read_images_denied);
                final MainActivity mainActivity = this.activity;
                String title = this.activity.getString(R.string.title_Notice);
                // The popup text reuses the same string as the toast just shown.
                String content = this.activity.getString(R.string.common_permission_fail_read_images_denied);
                final PopupOptions popupOptions = new PopupOptions();
                popupOptions.navigationBarColor = this.activity.getResources().getColor(R.color.colorYellow);
                popupOptions.hasKeyboard = true;
                popupOptions.hasAnimation = popupOptions.autoFocus = Boolean.FALSE;
                OnConfirmListener confirmListener = new OnConfirmListener() {
                    @Override // com.lxj.xpopup.interfaces.OnConfirmListener
                    public void onConfirm() {
                        // Opens settings for exactly the permissions that were denied, captured
                        // from the parameter.
                        XXPermissions.startPermissionActivity(PermissionCallback.this.activity, permissions);
                    }
                };
                ConfirmPopupView popupView = new ConfirmPopupView(mainActivity, 0);
                popupView.title = title;
                popupView.content = content;
                popupView.hint = null;
                popupView.cancelText = null;
                popupView.confirmText = null;
                popupView.cancelListener = null;
                popupView.confirmListener = confirmListener;
                popupView.isHideCancel = false;
                popupView.popupOptions = popupOptions;
                popupView.show();
            } else {
                ToastUtils.show(R.string.common_permission_fail_read_images);
            }
        }
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
        Log.e(this.activity.className, "onGranted" + permissions);
        // An image grant is only logged.
        if (permissions.contains(Permission.READ_MEDIA_IMAGES)) {
            Log.e(this.activity.className, "存储权限获取成功");
        }
        // Requires every permission of the Bluetooth group in the granted list. A partial grant,
        // such as scan alone, skips both the location step and the Bluetooth step.
        if (new HashSet<>(permissions).containsAll(Arrays.asList(Permission.Group.BLUETOOTH))) {
            Log.e(this.activity.className, "前台定位权限获取成功");
            MainActivity activity = this.activity;
            if (!DeviceStatusHelper.isLocationEnabled(activity)) {
                // Uses default options here, unlike the yellow navigation bar set in onDenied.
                final PopupOptions popupOptions = new PopupOptions();
                String title = activity.getString(R.string.title_Notice);
                String content = activity.getString(R.string.gs_sv_singin_info);
                // Confirm opens location settings under request code 10; cancel uses ActivityRef,
                // which overrides nothing.
                LocationSettingsCallback confirmListener = new LocationSettingsCallback(activity);
                ActivityRef cancelListener = new ActivityRef(activity);
                ConfirmPopupView popupView = new ConfirmPopupView(activity, 0);
                popupView.title = title;
                popupView.content = content;
                popupView.hint = null;
                popupView.cancelText = null;
                popupView.confirmText = null;
                popupView.cancelListener = cancelListener;
                popupView.confirmListener = confirmListener;
                popupView.isHideCancel = false;
                popupView.popupOptions = popupOptions;
                popupView.show();
            }
            // Runs whether or not the location popup appeared, because that branch does not
            // return.
            if (DeviceStatusHelper.isBluetoothDisabled(activity)) {
                // Request code 20 is used here and in the direct call below, so both paths arrive
                // at the same result code.
                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 20);
            } else {
                // With Bluetooth already on, no enable screen answers, so the service is bound
                // here through the same check.
                activity.onActivityResult(20, Activity.RESULT_OK, null);
            }
        }
    }
}
