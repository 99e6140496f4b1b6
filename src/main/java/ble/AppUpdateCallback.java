/*
 * Tracks an app-update download for AppUpdateService and mirrors each stage into its notification.
 * Start, progress and failure set the succeeded and finished flags and post a notification.
 * Success records the APK path and may launch the installer. The end callback clears the service's
 * downloading flag, stops the foreground state and stops the service. The progress field carries
 * the last percent into the failure and completion notifications.
 */
package ble;

import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.hjq.http.listener.OnDownloadListener;
import app.update.AppCache;
import com.valdalix.x2pro.MyApplication;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.AppUpdateService;
import com.hjq.toast.ToastUtils;

import java.io.File;

public class AppUpdateCallback implements OnDownloadListener {
	public final AppUpdateService service;

	// 下载状态
	public boolean succeeded;
	public boolean finished;
	public int progress;

	public AppUpdateCallback(AppUpdateService service) {
		this.service = service;
	}

	@Override
	public void onDownloadStart(File target) {
		// 标记状态
		service.downloading = true;
		finished = false;
		succeeded = false;

		// 更新通知
		AppUpdateService.updateNotification(service, service.getString(R.string.text_download_progress), "0%", 0, finished, succeeded, true);

		ToastUtils.show(R.string.text_start_download);
	}

	@Override
	public void onDownloadProgressChange(File target, int percent) {
		// 标记状态
		finished = false;
		succeeded = false;
		// Kept so the fail and success notifications, which get no percent of their own, still
		// show the last value, e.g. 73 after a drop at 73%.
		progress = percent;

		AppUpdateService.updateNotification(service, service.getString(R.string.text_download_progress), percent + "%",
				percent, finished, succeeded, true);
	}

	@Override
	public void onDownloadFail(File target, Exception error) {
		// 标记状态
		finished = true;
		succeeded = false;

		AppUpdateService.updateNotification(service, service.getString(R.string.text_download_failed),
				"", progress, finished, succeeded, false);
	}

	@Override
	public void onDownloadSuccess(File target, boolean fromCache) {
		// All success work happens in installDownloadedApk, which sets the path, flags and
		// notification.
		installDownloadedApk(target);
	}

	@Override
	public void onDownloadEnd(File target) {
		service.downloading = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// STOP_FOREGROUND_REMOVE also takes the notification down; below Android N,
			// stopForeground(false) leaves it showing.
			service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
		} else {
			service.stopForeground(false);
		}
		// 关闭服务
		service.stopSelf();
	}

	// 自动安装APK
	public void installDownloadedApk(File target) {
		// 获取绝对路径
		service.apkPath = target.getAbsolutePath();

		// 标记状态
		finished = true;
		succeeded = true;

		// 更新通知
		AppUpdateService.updateNotification(service, service.getString(R.string.text_download_completely),
				service.getString(R.string.text_tap_to_install), progress, finished, succeeded, false);

		// 只有在前台时才需要跳转
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// From Android P on, the installer starts only when MyApplication reports the app in
			// the foreground; below P it always starts.
			if (((MyApplication) service.getApplication()).isForeground) {
				// 安装应用
				Intent intent = new Intent(AppCache.getInstallIntent(service, service.apkPath));
				// The intent is built from service.apkPath, which is set from target at the top of
				// this method, so the path must be stored before this point.
				service.startActivity(intent);
			}
		} else {
			// 安装应用
			Intent intent = new Intent(AppCache.getInstallIntent(service, service.apkPath));
			service.startActivity(intent);
		}
	}

	@Override
	public void onDownloadByteChange(File target, long totalBytes, long downloadedBytes) {}
}
