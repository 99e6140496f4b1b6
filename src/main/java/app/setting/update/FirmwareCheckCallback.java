/*
 * Checks for newer device firmware over HTTP in the same way as the app update check, but compares
 * against a version code passed in by the caller rather than the installed app's. A loading popup
 * spans the request from onHttpStart to onHttpEnd. On success, showUpdateDialog shows a confirm
 * dialog when the firmware is newer, and FirmwareConfirm then downloads it. The popups are built
 * from the fragment's context and activity, so the fragment must still be attached when these
 * callbacks run.
 */
package app.setting.update;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.jsonbean.FirmwareVersion;
import com.valdalix.x2pro.ui.setting.SettingFragment;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.List;

import okhttp3.Call;
import com.hjq.http.listener.OnHttpListener;
import popup.PopupOptions;
import app.update.AppCache;

public class FirmwareCheckCallback implements OnHttpListener<FirmwareVersion> {

    public final SettingFragment fragment;
    /**
     * The firmware version code the device reports now; the server's code must be strictly greater
     * for an update to be offered.
     */
    public final int currentVersionCode;
    public BasePopupView loadingPopup;

    public FirmwareCheckCallback(SettingFragment fragment, int currentVersionCode) {
        this.fragment = fragment;
        this.currentVersionCode = currentVersionCode;
    }

    /**
     * loadingPopup is assigned at the end of onHttpStart, which always runs before onHttpEnd.
     */
    @Override
    public void onHttpEnd(Call call) {
        loadingPopup.dismiss();
    }

    @Override
    public void onHttpStart(Call call) {
        // requireContext throws IllegalStateException if the fragment is no longer attached to a
        // context.
        Context context = fragment.requireContext();
        PopupOptions options = new PopupOptions();
        options.dismissOnTouchOutside = Boolean.FALSE;
        options.navigationBarColor = ContextCompat.getColor(fragment.context, 2131034166);
        options.lightNavigationBar = true;
        String text = fragment.getString(R.string.loading_txt);
        LoadingPopupView view = new LoadingPopupView(context, 0);
        view.title = text;
        view.setup();
        view.loadingStyle = 1;
        view.setup();
        view.popupOptions = options;
        view.show();
        loadingPopup = view;
    }

    @Override
    public void onHttpSuccess(FirmwareVersion data, boolean isCache) {
        showUpdateDialog(data);
    }

    @Override
    public void onHttpFail(Exception e) {
        ToastUtils.show(R.string.check_update_error);
    }

    public void showUpdateDialog(Object data) {
        FirmwareVersion firmwareVersion = (FirmwareVersion) data;
        // Example: with currentVersionCode 5, a server code of 6 opens the dialog, while 5 or
        // lower shows the up-to-date toast.
        if (firmwareVersion.getVersionCode() > currentVersionCode) {
            StringBuilder updateContent = new StringBuilder();
            List<String> content;
            if (AppCache.isChinese(fragment.requireContext())) {
                content = firmwareVersion.getModifyContentZH();
            } else {
                content = firmwareVersion.getModifyContentEN();
            }
            // Joins the chosen language's lines with the platform separator and no trailing break;
            // an empty list gives an empty message.
            for (int i = 0; i < content.size(); i++) {
                updateContent.append(content.get(i));
                if (i < content.size() - 1) {
                    updateContent.append(System.lineSeparator());
                }
            }
            // getActivity returns null once the fragment is detached, and the dialog is built on
            // that activity.
            FragmentActivity activity = fragment.getActivity();
            PopupOptions options = new PopupOptions();
            options.dismissOnTouchOutside = Boolean.FALSE;
            options.lightNavigationBar = true;
            options.navigationBarColor = ContextCompat.getColor(fragment.context, 2131034166);
            String title = fragment.getString(R.string.firmware_version) + firmwareVersion.getVersionName();
            String message = updateContent.toString();
            // The confirm listener keeps this callback so it can reach the fragment, and keeps the
            // version for its MD5 and download URL.
            FirmwareConfirm listener = new FirmwareConfirm(this, firmwareVersion);
            ConfirmPopupView view = new ConfirmPopupView(activity, 0);
            view.title = title;
            view.content = message;
            view.hint = null;
            view.cancelText = null;
            view.confirmText = null;
            view.cancelListener = null;
            view.confirmListener = listener;
            view.isHideCancel = false;
            view.popupOptions = options;
            view.show();
        } else {
            ToastUtils.show(R.string.uptodate_hint);
        }
    }
}
