/*
 * Fetches manual information over HTTP behind a loading popup, then asks the user in a bottom list
 * whether to read the manual online or download it; ManualDownloadCallback carries out the choice.
 * The popup is shown in onHttpStart and dismissed in onHttpEnd, and a success leads to
 * showManualChoice.
 */
package app.setting.update;

import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.jsonbean.ManualInfo;
import com.valdalix.x2pro.ui.setting.BaseOtherActivity;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import com.hjq.http.listener.OnHttpListener;
import popup.PopupOptions;
import okhttp3.Call;

public class ManualLoadCallback implements OnHttpListener<ManualInfo> {

    public final BaseOtherActivity activity;
    public LoadingPopupView loadingPopup;

    public ManualLoadCallback(BaseOtherActivity activity) {
        this.activity = activity;
    }

    /**
     * loadingPopup is set only in onHttpStart, which always runs before onHttpEnd.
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
    public void onHttpSuccess(ManualInfo data, boolean isCache) {
        this.showManualChoice(data);
    }

    @Override
    public void onHttpFail(Exception e) {
        // Unlike the update checks, this toast shows the exception's own localized message rather
        // than a fixed string.
        ToastUtils.show(e.getLocalizedMessage());
    }

    public void showManualChoice(Object data) {
        // data must be a ManualInfo; any other type throws ClassCastException.
        ManualInfo manualInfo = (ManualInfo) data;
        PopupOptions options = new PopupOptions();
        // dismissOnTouchOutside is not set here, so this list keeps whatever PopupOptions holds by
        // default.
        options.lightNavigationBar = true;
        options.navigationBarColor = ContextCompat.getColor(activity, 2131034166);
        final String title = activity.getString(R.string.choose_way_title);
        // The item order must match ManualDownloadCallback: index 0 must stay online and index 1
        // download.
        final String[] arrays = {activity.getString(R.string.text_online), activity.getString(R.string.text_download)};
        ManualDownloadCallback listener = new ManualDownloadCallback(this, manualInfo);
        BottomListPopupView view = new BottomListPopupView(activity, 0, 0);
        view.title = title;
        view.data = arrays;
        view.iconIds = null;
        // -1 leaves no item marked as checked.
        view.checkedPosition = -1;
        view.selectListener = listener;
        view.popupOptions = options;
        view.show();
    }
}
