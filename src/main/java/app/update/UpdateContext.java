/*
 * Holds the activity, its Rx disposables, and the APK file name and download folder, which are
 * worked out once when the context is built.
 */
package app.update;

import io.reactivex.disposables.CompositeDisposable;

import androidx.activity.ComponentActivity;

public class UpdateContext {

    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean updateChecked = false;
    public ComponentActivity activity;
    public CompositeDisposable disposables;
    public final String apkFileName;
    public final String downloadDir;

    public UpdateContext(ComponentActivity activity) {
        this.activity = activity;
        this.apkFileName = AppCache.getAppName(activity) + ".apk";
        this.downloadDir = FileUtils.getWritableDir(activity);
        this.disposables = new CompositeDisposable();
    }
}
