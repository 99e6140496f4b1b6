/*
 * Drives the manual download from start to viewer. onDownloadStart builds and shows a loading
 * popup and keeps it in loadingPopup. onDownloadProgressChange rewrites that popup's title,
 * onDownloadEnd closes it, and onDownloadSuccess hands the file to a PDF viewer. The start
 * callback therefore has to come before progress and end. A failure only shows a toast and leaves
 * closing the popup to onDownloadEnd.
 */
package app.setting.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.ui.setting.BaseOtherActivity;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.io.File;

import com.hjq.http.listener.OnDownloadListener;
import popup.PopupOptions;

/**
 * Download listener for the manual file: shows a progress popup the user cannot close, then opens
 * the result as a PDF.
 */
public class ManualFileDownloadCallback implements OnDownloadListener {

    public final BaseOtherActivity activity;
    /**
     * Set by onDownloadStart and null until then.
     */
    public LoadingPopupView loadingPopup;

    public ManualFileDownloadCallback(BaseOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(File path) {
        PopupOptions options = new PopupOptions();
        options.navigationBarColor = ContextCompat.getColor(activity, 2131034166);
        // Both back press and outside touch are disabled, so the user cannot close the progress
        // popup by hand.
        options.dismissOnBackPressed = options.dismissOnTouchOutside = Boolean.FALSE;
        String text = activity.getString(R.string.text_manual_downloading);
        // setup() follows each field change, so the new title and then the loading style are
        // applied to the view.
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
    public void onDownloadSuccess(File path, boolean isCache) {
        // The file is opened right away; the popup is closed separately in onDownloadEnd.
        openPdf(path);
    }

    @Override
    public void onDownloadByteChange(File path, long total, long progress) {

    }

    @Override
    public void onDownloadProgressChange(File path, int progress) {
        // Shows a bare percentage in place of the downloading text, e.g. 42 becomes "42%". Needs
        // onDownloadStart to have set loadingPopup.
        loadingPopup.title = progress + "%";
        loadingPopup.setup();
    }

    @Override
    public void onDownloadFail(File path, Exception e) {
        // Only a toast here; the popup stays open until onDownloadEnd runs.
        ToastUtils.show(R.string.text_manual_download_failure);
    }

    @Override
    public void onDownloadEnd(File path) {
        loadingPopup.dismiss();
    }

    public void openPdf(File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the provider's configured paths.
        String absolutePath = file.getAbsolutePath();
        // From API 23 a FileProvider content URI is used, with the authority being the package
        // name plus ".FileProvider" ("com.example" gives "com.example.FileProvider"). That
        // authority must match the declared provider. Older versions get a plain file URI.
        Uri uri = Build.VERSION.SDK_INT >= 23
                ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".FileProvider",
                new File(absolutePath)) : Uri.fromFile(new File(absolutePath));
        // ACTION_VIEW with the PDF type set below lets the system pick any app that views PDFs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read permission lets the viewer open the content URI; NEW_TASK runs it in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        activity.startActivity(intent);
    }

}
