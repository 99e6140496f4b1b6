/*
 * Acts on the MD5 check result: a matching local APK is installed at once, otherwise
 * AppUpdateService is started to download it to the same directory.
 */
package app.setting.update;

import android.content.Intent;

import com.valdalix.x2pro.service.AppUpdateService;
import com.valdalix.x2pro.ui.setting.OtherActivity;

import io.reactivex.functions.Consumer;
import app.update.AppCache;

public class AppUpdateStarter implements Consumer {

    public final OtherActivity activity;
    public final String apkPath;
    public final String downloadUrl;
    public final String name;
    public final String downloadPath;

    public AppUpdateStarter(OtherActivity activity, String apkPath, String downloadUrl, String name, String downloadPath) {
        this.activity = activity;
        this.apkPath = apkPath;
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.downloadPath = downloadPath;
    }

    @Override
    public void accept(Object o) {
        // The emitted value must be a Boolean: true means the file at apkPath already matches, and
        // a null value would fail on unboxing.
        if ((boolean) o) {
            activity.startActivity(AppCache.getInstallIntent(activity, apkPath));
        } else {
            Intent intent = new Intent(activity, AppUpdateService.class);
            // downLoadPath and name are the same two parts that formed the checked path,
            // downLoadPath/name.
            intent.putExtra("downLoadUrl", downloadUrl);
            intent.putExtra("name", name);
            intent.putExtra("downLoadPath", downloadPath);
            activity.startService(intent);
        }
    }

}
