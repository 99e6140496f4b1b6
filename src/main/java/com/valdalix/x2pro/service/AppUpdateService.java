/*
 * Downloads a file in the background and reports progress through notifications. onCreate
 * registers the "DownLoad Update" channel on Android 8 and later. onStartCommand builds an
 * EasyHttp GET download from the intent extras, tags it with the class's simple name and hands its
 * events to an AppUpdateCallback, and onDestroy leaves the foreground state and cancels work under
 * that same tag. The static updateNotification lazily builds one shared builder on the given
 * service and posts it either as the foreground notification or as an ordinary one.
 */
package com.valdalix.x2pro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.valdalix.x2pro.R;
import com.hjq.http.lifecycle.LifecycleService;
import com.hjq.toast.ToastUtils;

import java.io.File;

import app.update.AppCache;
import ble.AppUpdateCallback;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;
import target.CoroutineUtilsKt;

public class AppUpdateService extends LifecycleService {

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * While true, onStartCommand only shows a toast and starts no second download.
     */
    public boolean downloading;
    /* 下载路径 */
    public String apkPath;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new plain Binder, which carries no methods that reach this service.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must equal the one passed to the builder in updateNotification, or
            // notifications on Android 8 and later have no channel to post to.
            NotificationChannel notificationChannel = new NotificationChannel("DownLoad Update", "Download new app", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        CoroutineUtilsKt.cancelAllByTag(getClass().getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloading) {
            ToastUtils.show(R.string.toast_updating);
        } else {
            // A missing intent (a sticky restart), missing extras or a missing downLoadPath start
            // nothing.
            if (intent == null || intent.getExtras() == null) return super.onStartCommand(intent, flags, startId);
            String name = intent.getExtras().getString("name");
            /* 下载路径 */
            String downLoadPath = intent.getExtras().getString("downLoadPath");
            /* 下载地址 */
            String downLoadUrl = intent.getExtras().getString("downLoadUrl");
            // Only downLoadPath is checked here. The download writes to a file named name inside
            // that directory, so a path of /x and a name of a.apk give /x/a.apk.
            if (downLoadPath == null) return super.onStartCommand(intent, flags, startId);
            DownloadRequest builder = EasyHttp.download(this);
            builder.url(downLoadUrl);
            builder.method(HttpMethod.GET);
            builder.file(new File(downLoadPath, name));
            // This tag is what onDestroy cancels by, so the two strings must stay the same.
            builder.tag(getClass().getSimpleName());
            builder.listener(new AppUpdateCallback(this));
            builder.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 更新通知栏
     *
     * @param title   title
     * @param text    text
     * @param percent percent
     */
    public static void updateNotification(AppUpdateService appUpdateService, String title, String text, int percent, boolean enableContent, boolean enableIntent, boolean isForeground) {
        // The builder is created once and then reused, so flags set by an earlier call, such as
        // auto-cancel once enableContent was true, carry into later calls unless they are changed
        // again.
        if (appUpdateService.notificationBuilder == null) {
            appUpdateService.notificationBuilder = new NotificationCompat.Builder(appUpdateService, "DownLoad Update")
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.logo_gt)
                    .setLargeIcon(BitmapFactory.decodeResource(appUpdateService.getResources(), R.drawable.logo_gt))
                    .setOngoing(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The bar is out of 100 and determinate, so a percent of 40 shows 40% filled.
        appUpdateService.notificationBuilder.setContentTitle(title).setContentText(text).setProgress(100, percent, false);
        if (enableContent) {
            appUpdateService.notificationBuilder.setAutoCancel(true);
            appUpdateService.notificationBuilder.setOngoing(false);
            if (enableIntent) {
                if (appUpdateService.apkPath != null) {
                    // With request code 1 and FLAG_UPDATE_CURRENT, repeat calls refresh the same
                    // pending intent's extras instead of making a new one; a mutability flag is
                    // required when targeting Android 12 and later.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appUpdateService, 1,
                            AppCache.getInstallIntent(appUpdateService, appUpdateService.apkPath),
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    appUpdateService.notificationBuilder.setContentIntent(pendingIntent);
                    appUpdateService.notificationBuilder.setOnlyAlertOnce(true);
                }
            }
        } else {
            // When enableContent is false, the notification opens nothing on tap and, with
            // only-alert-once, does not alert again on each update.
            appUpdateService.notificationBuilder.setContentIntent(null);
            appUpdateService.notificationBuilder.setOnlyAlertOnce(true);
        }
        Notification notification = appUpdateService.notificationBuilder.build();
        if (isForeground) {
            // The foreground notification uses id 1 and the plain one uses id 2, so they appear as
            // separate entries.
            appUpdateService.startForeground(1, notification);
        } else {
            appUpdateService.notificationManager.notify(2, notification);
        }
    }

}
