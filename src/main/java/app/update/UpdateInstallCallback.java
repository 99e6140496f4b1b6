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

    public UpdateInstallCallback(UpdateContext ctx, String assignDownloadFilePath, String assignDownUrl, String assignApkName, String assignDownDir) {
        this.updateContext = ctx;
        this.apkFilePath = assignDownloadFilePath;
        this.downloadUrl = assignDownUrl;
        this.apkName = assignApkName;
        this.downloadDir = assignDownDir;
    }
    @Override
    public void accept(Object isDownloaded) {
        if ((Boolean) isDownloaded) {
            updateContext.activity.startActivity(AppCache.getInstallIntent(updateContext.activity, apkFilePath));
        } else {
            Intent it = new Intent(updateContext.activity, AppUpdateService.class);
            it.putExtra("downLoadUrl", downloadUrl);
            it.putExtra("name", apkName);
            it.putExtra("downLoadPath", downloadDir);
            updateContext.activity.startService(it);
        }
    }
}
