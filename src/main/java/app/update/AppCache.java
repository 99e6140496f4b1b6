/*
 * Static helpers that read the app's label, version code and language from a Context, and build
 * the intent that installs a downloaded APK. Only uuid holds state.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * What the update jobs need to know about this install of the app.
 */
public class AppCache {
    /**
     * This install's random id, read from the "config" preferences on first use.
     */
    public static String uuid;

    public static String getAppName(Context context) {
        // loadLabel resolves the label resource under the current configuration, so the name
        // follows the device language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language is compared, so zh-CN and zh-TW both give true, while an English
        // locale gives false.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    /**
     * Opens the package installer on the downloaded APK. It may be started from a service, so it
     * gets its own task.
     */
    public static Intent getInstallIntent(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7, file URIs may not leave the app. So a content URI under the authority
        // packageName + ".FileProvider" is used, and the installer is given read access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
