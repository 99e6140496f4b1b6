package app.update;

import com.valdalix.x2pro.jsonbean.AppVersion;

import java.io.File;

/**
 * Confirm action of the update dialog. It checks the APK already in the download directory against
 * the published MD5, then UpdateInstallCallback installs it or starts a download.
 */
public class UpdateClickListener implements q2.c_2 {
    public final UpdateDialogHandler dialogHandler;
    public final AppVersion           appVersion;

    public UpdateClickListener(UpdateDialogHandler dialogHandler, AppVersion appVersion) {
        this.dialogHandler = dialogHandler;
        this.appVersion    = appVersion;
    }

    @Override
    public void a() {
        UpdateContext   ctx          = dialogHandler.updateContext;
        String          fileName     = ctx.apkFileName;
        String          downloadDir  = ctx.downloadDir;
        String          expectedMd5  = appVersion.getApkMd5();
        String          downloadUrl  = appVersion.getDownloadUrl();
        // This path uses the same directory and file name that the download service is given, so a
        // finished download is found here on the next check.
        String          filePath     = downloadDir + File.separator + fileName;

        FileUtils.verifyMd5(filePath, expectedMd5)
                .h(new UpdateInstallCallback(ctx, filePath, downloadUrl, fileName, downloadDir),
                        a3.a.d,
                        a3.a.b);
    }
}
