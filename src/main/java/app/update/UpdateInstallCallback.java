/*
 * Acts on the Boolean result of the APK MD5 check. A matching file is installed at once through an
 * install intent. Otherwise AppUpdateService is started with the URL, file name and folder it
 * needs to download the APK.
 */
package app.update;

import io.reactivex.functions.Consumer;

import android.content.Intent;

import com.valdalix.x2pro.service.AppUpdateService;

public class UpdateInstallCallback implements Consumer {
    public final UpdateContext updateContext;
    public final String apkFilePath;
    public final String downloadUrl;
    public final String apkName;
    public final String downloadDir;

    public UpdateInstallCallback(UpdateContext updateContext, String apkFilePath, String downloadUrl, String apkName, String downloadDir) {
        this.updateContext = updateContext;
        this.apkFilePath = apkFilePath;
        this.downloadUrl = downloadUrl;
        this.apkName = apkName;
        this.downloadDir = downloadDir;
    }
    @Override
    public void accept(Object isDownloaded) {
        // A null result would throw NullPointerException while unboxing.
        if ((Boolean) isDownloaded) {
            updateContext.activity.startActivity(AppCache.getInstallIntent(updateContext.activity, apkFilePath));
        } else {
            Intent intent = new Intent(updateContext.activity, AppUpdateService.class);
            // These extra keys, spelled exactly as written, are how the service receives the
            // download URL, name and folder.
            intent.putExtra("downLoadUrl", downloadUrl);
            intent.putExtra("name", apkName);
            intent.putExtra("downLoadPath", downloadDir);
            updateContext.activity.startService(intent);
        }
    }
}
