/*
 * Receives the fetched AppVersion and shows a confirm popup only when its versionCode is higher
 * than the installed one. The popup's title is a string resource followed by the version name, and
 * its body lists the change notes in Chinese or English. Tapping outside does not close it, and
 * confirming hands control to UpdateClickListener.
 */
package app.update;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.jsonbean.AppVersion;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.hjq.http.listener.OnHttpListener;

import java.util.List;

import okhttp3.Call;

/**
 * Network callback for the version check. Only the success callback does anything; start, finish
 * and failure are ignored.
 */
public class UpdateDialogHandler implements OnHttpListener<AppVersion> {
    public final UpdateContext updateContext;

    public UpdateDialogHandler(UpdateContext updateContext) {
        this.updateContext = updateContext;
    }

    @Override
    public void onHttpStart(Call call) {

    }

    @Override
    public void onHttpEnd(Call call) {

    }

    @Override
    public void onHttpSuccess(AppVersion data, boolean isFromCache) {
        showUpdateDialog(data);
    }

    @Override
    public void onHttpFail(Exception e) {

    }

    /**
     * Takes Object and casts it, so anything other than an AppVersion throws ClassCastException.
     */
    public void showUpdateDialog(Object data) {
        AppVersion appVersion = (AppVersion) data;

        // An equal or lower versionCode shows nothing.
        if (appVersion.getVersionCode() > AppCache.getVersionCode(updateContext.activity)) {
            StringBuilder contentBuilder = new StringBuilder();
            // The list is chosen by locale; a null list would throw at size().
            List<String> changes = AppCache.isChinese(updateContext.activity)
                    ? appVersion.getModifyContentZH()
                    : appVersion.getModifyContentEN();

            // Separators go only between entries: ["a", "b"] becomes "a", newline, "b". An empty
            // list gives empty content.
            for (int i = 0; i < changes.size(); i++) {
                contentBuilder.append(changes.get(i));
                if (i < changes.size() - 1) {
                    contentBuilder.append(System.lineSeparator());
                }
            }

            ComponentActivity activity = updateContext.activity;

            popup.PopupOptions options = new popup.PopupOptions();
            options.dismissOnTouchOutside = Boolean.FALSE;
            options.navigationBarColor = ContextCompat.getColor(activity, 2131034166);

            String title = updateContext.activity.getString(2131886415) + appVersion.getVersionName();
            String content = contentBuilder.toString();
            UpdateClickListener confirmListener = new UpdateClickListener(this, appVersion);

            ConfirmPopupView dialog = new ConfirmPopupView(activity, 0);
            dialog.title = title;
            dialog.content = content;
            dialog.hint = null;
            dialog.cancelText = null;
            dialog.confirmText = null;
            dialog.cancelListener = null;
            // The listener keeps this handler so it can reach updateContext for the file name and
            // folder.
            dialog.confirmListener = confirmListener;
            dialog.isHideCancel = false;
            dialog.popupOptions = options;
            dialog.show();
        }
    }
}
