/*
 * Runs when the user confirms the update popup. It checks whether the APK already saved in the
 * download folder matches the announced MD5, and hands the Boolean result to
 * UpdateInstallCallback, which either installs the file or starts a download.
 */
package app.update;

import io.reactivex.internal.functions.Functions;

import com.valdalix.x2pro.jsonbean.AppVersion;

import java.io.File;

public class UpdateClickListener implements com.lxj.xpopup.interfaces.OnConfirmListener {
    public final UpdateDialogHandler dialogHandler;
    public final AppVersion           appVersion;

    public UpdateClickListener(UpdateDialogHandler dialogHandler, AppVersion appVersion) {
        this.dialogHandler = dialogHandler;
        this.appVersion    = appVersion;
    }

    @Override
    public void onConfirm() {
        UpdateContext   ctx          = dialogHandler.updateContext;
        String          fileName     = ctx.apkFileName;
        String          downloadDir  = ctx.downloadDir;
        String          expectedMd5  = appVersion.getApkMd5();
        String          downloadUrl  = appVersion.getDownloadUrl();
        // With downloadDir "/d" and fileName "App.apk", this gives "/d/App.apk".
        String          filePath     = downloadDir + File.separator + fileName;

        // Errors from the check go to RxJava's default error handler, and completion does nothing.
        FileUtils.verifyMd5(filePath, expectedMd5)
                .subscribe(new UpdateInstallCallback(ctx, filePath, downloadUrl, fileName, downloadDir),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION);
    }
}
