/*
 * Runs when the user confirms an app update. It checks whether the APK already on disk at
 * downloadDir/apkName matches the server's MD5, then passes that result to AppUpdateStarter, which
 * either installs the file or starts a download.
 */
package app.setting.update;

import com.valdalix.x2pro.jsonbean.AppVersion;
import com.valdalix.x2pro.ui.setting.OtherActivity;

import java.io.File;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import app.update.FileUtils;

public class AppUpdateConfirm implements OnConfirmListener {

    public final AppUpdateCheckCallback owner;
    public final AppVersion version;

    public AppUpdateConfirm(AppUpdateCheckCallback owner, AppVersion version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void onConfirm() {
        OtherActivity activity = owner.activity;
        String apkName = activity.apkName;
        String downloadDir = activity.pdfPath;
        String md5 = version.getApkMd5();
        String updateUrl = version.getDownloadUrl();

        String path = downloadDir + File.separator + apkName;

        Disposable disposable = FileUtils.verifyMd5(path, md5)
                .subscribe(
                        new AppUpdateStarter(activity, path, updateUrl, apkName, downloadDir), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION
                );

        // The subscription is kept in the activity's disposables so the activity can dispose of
        // it; errors go to RxJava's default handler through ON_ERROR_MISSING.
        activity.disposables.add(disposable);
    }

}
