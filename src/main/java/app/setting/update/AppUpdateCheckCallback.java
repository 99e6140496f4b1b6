/*
 * Checks for an app update over HTTP and, if the server reports a newer build, offers it.
 * onHttpStart shows a loading popup that a touch outside does not close and keeps it in
 * loadingPopup, and onHttpEnd dismisses it. In between, a success hands the AppVersion to
 * showUpdateDialog and a failure shows an error toast. showUpdateDialog compares version codes
 * and, when the server's is newer, shows a confirm dialog whose AppUpdateConfirm goes on to
 * install or download.
 */
package app.setting.update;

import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.jsonbean.AppVersion;
import com.valdalix.x2pro.ui.setting.OtherActivity;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.List;

import com.hjq.http.listener.OnHttpListener;
import popup.PopupOptions;
import app.update.AppCache;
import okhttp3.Call;

public class AppUpdateCheckCallback implements OnHttpListener<AppVersion> {

    public final OtherActivity activity;
    public LoadingPopupView loadingPopup;

    public AppUpdateCheckCallback(OtherActivity activity) {
        this.activity = activity;
    }

    /**
     * loadingPopup is assigned in onHttpStart, which always runs before onHttpEnd.
     */
    @Override
    public void onHttpEnd(Call call) {
        loadingPopup.dismiss();
    }

    @Override
    public void onHttpStart(Call call) {
        PopupOptions options = new PopupOptions();
        options.lightNavigationBar = true;
        options.dismissOnTouchOutside = Boolean.FALSE;
        options.navigationBarColor = ContextCompat.getColor(activity, 2131034166);
        String text = activity.getString(R.string.loading_txt);
        LoadingPopupView view = new LoadingPopupView(activity, 0);
        view.title = text;
        view.setup();
        view.loadingStyle = 1;
        view.setup();
        view.popupOptions = options;
        loadingPopup = view;
        view.show();
    }

    @Override
    public void onHttpSuccess(AppVersion data, boolean isCache) {
        this.showUpdateDialog(data);
    }

    @Override
    public void onHttpFail(Exception e) {
        ToastUtils.show(R.string.check_update_error);
    }

    public void showUpdateDialog(Object data) {
        AppVersion appVersion = (AppVersion) data;
        // Only a strictly greater server code counts as an update; an equal code, for example 12
        // against an installed 12, falls through to the up-to-date toast.
        if (appVersion.getVersionCode() > AppCache.getVersionCode(activity)) {
            StringBuilder updateContent = new StringBuilder();
            List<String> content;
            // The change list follows the device language: Chinese gets the ZH list, and any other
            // language gets the EN list.
            if (AppCache.isChinese(activity)) {
                content = appVersion.getModifyContentZH();
            } else {
                content = appVersion.getModifyContentEN();
            }
            // Lines are joined with the platform separator and no break after the last one, so
            // ["Fix A", "Fix B"] becomes two lines with no trailing break; an empty list gives an
            // empty message.
            for (int i = 0; i < content.size(); i++) {
                updateContent.append(content.get(i));
                if (i < content.size() - 1) {
                    updateContent.append(System.lineSeparator());
                }
            }
            PopupOptions options = new PopupOptions();
            options.dismissOnTouchOutside = Boolean.FALSE;
            options.navigationBarColor = ContextCompat.getColor(activity, 2131034166);
            String title = activity.getString(R.string.update_version) + appVersion.getVersionName();
            String message = updateContent.toString();
            // The listener gets this callback and the version, so that on confirm it can reach the
            // activity and the APK's MD5 and URL.
            AppUpdateConfirm listener = new AppUpdateConfirm(this, appVersion);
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
