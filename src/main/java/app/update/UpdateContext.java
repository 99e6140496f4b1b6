package app.update;

import androidx.activity.ComponentActivity;

public class UpdateContext {

    /**
     * Static, so this flag is shared by every UpdateContext in the process.
     */
    public static boolean downloading = false;
    public ComponentActivity activity;
    public w2.a downloadTask;
    public final String apkFileName;
    public final String downloadDir;

    public UpdateContext(ComponentActivity activity) {
        this.activity = activity;
        // The app name plus ".apk", together with downloadDir, fixes where downloads land and
        // where the MD5 check looks.
        this.apkFileName = AppCache.getAppName(activity) + ".apk";
        this.downloadDir = FileUtils.getWritableDir(activity);
        this.downloadTask = new w2.a(0);
    }
}
