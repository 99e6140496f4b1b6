/*
 * Handles the user's choice in the manual dialog. Position 0 opens the manual's URL in a browser,
 * and any other position downloads the manual as a PDF to the activity's pdfPath/pdfName with an
 * MD5 check.
 */
package app.setting.update;

import android.content.Intent;
import android.net.Uri;

import com.valdalix.x2pro.jsonbean.ManualInfo;
import com.valdalix.x2pro.ui.setting.BaseOtherActivity;

import java.io.File;

import com.lxj.xpopup.interfaces.OnSelectListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;

public class ManualDownloadCallback implements OnSelectListener {

    public final ManualLoadCallback listener;
    public final ManualInfo manualInfo;

    public ManualDownloadCallback(ManualLoadCallback listener, ManualInfo manualInfo) {
        this.listener = listener;
        this.manualInfo = manualInfo;
    }

    @Override
    public void onSelect(int position, String cloudPath) {
        // Position 0 is the first entry ManualLoadCallback lists, the online option; position 1 is
        // download.
        if (position == 0) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(manualInfo.getDownloadUrl()));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // If no app on the device can handle the view intent, startActivity throws
            // ActivityNotFoundException.
            listener.activity.startActivity(intent);
        } else {
            BaseOtherActivity activity = this.listener.activity;
            String downloadUrl = this.manualInfo.getDownloadUrl();
            String manualMd5 = this.manualInfo.getManualMd5();
            String downloadPath = activity.pdfPath + File.separator + activity.pdfName;
            // The download request is bound to the activity as its lifecycle owner.
            DownloadRequest builder = EasyHttp.download(activity);
            builder.method(HttpMethod.GET);
            builder.url(downloadUrl);
            builder.md5(manualMd5);
            builder.file(new File(downloadPath));
            // ManualFileDownloadCallback opens the finished file with the PDF MIME type, which matches
            // this manual download.
            builder.listener(new ManualFileDownloadCallback(activity));
            builder.start();
        }
    }

}
