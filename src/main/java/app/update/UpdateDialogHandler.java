package app.update;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.jsonbean.AppVersion;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.util.List;

import okhttp3.Call;

/**
 * Network callback for the version check. Only the success callback c does anything; start, finish
 * and failure are ignored.
 */
public class UpdateDialogHandler implements c2.b_2 {
    public final UpdateContext updateContext;

    public UpdateDialogHandler(UpdateContext updateContext) {
        this.updateContext = updateContext;
    }

    @Override
    public void a(Call call) {

    }

    @Override
    public void b(Call call) {

    }

    @Override
    public void c(Object data, boolean isFromCache) {
        showUpdateDialog(data);
    }

    @Override
    public void d(Exception e) {

    }

    public void showUpdateDialog(Object data) {
        // The response must be an AppVersion, or this cast throws ClassCastException.
        AppVersion appVersion = (AppVersion) data;

        // The dialog appears only when the server's versionCode is strictly greater than the
        // installed one. An equal or older version shows nothing.
        if (appVersion.getVersionCode() > AppCache.getVersionCode(updateContext.activity)) {
            StringBuilder contentBuilder = new StringBuilder();
            List<String> changes = AppCache.isChineseLocale(updateContext.activity)
                    ? appVersion.getModifyContentZH()
                    : appVersion.getModifyContentEN();

            // Joins the change lines with the platform line separator, with no separator after the
            // last line. An empty list gives empty dialog content.
            for (int i = 0; i < changes.size(); i++) {
                contentBuilder.append(changes.get(i));
                if (i < changes.size() - 1) {
                    contentBuilder.append(System.lineSeparator());
                }
            }

            ComponentActivity activity = updateContext.activity;

            o2.f_2 options = new o2.f_2();
            options.b = Boolean.FALSE;
            options.f = ContextCompat.getColor(activity, 2131034166);

            String title = updateContext.activity.getString(2131886415) + appVersion.getVersionName();
            String content = contentBuilder.toString();
            UpdateClickListener confirmListener = new UpdateClickListener(this, appVersion);

            ConfirmPopupView dialog = new ConfirmPopupView(activity, 0);
            dialog.A = title;
            dialog.B = content;
            dialog.C = null;
            dialog.D = null;
            dialog.E = null;
            dialog.u = null;
            dialog.v = confirmListener;
            dialog.I = false;
            dialog.a_4 = options;
            dialog.q();
        }
    }
}
