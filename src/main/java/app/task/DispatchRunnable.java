/*
 * Runs one of five unrelated actions chosen by type, casting target and payload to what that
 * branch expects. The actions are a camera config update, a static ViewTransition call with a view
 * array, logging a request's throwable, logging a request's message, or reporting a download
 * failure. A type paired with objects of other classes throws ClassCastException when run.
 */
package app.task;

import android.util.Log;
import android.view.View;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.motion.widget.ViewTransition;

import com.hjq.http.lifecycle.HttpLifecycleManager;

import com.hjq.http.callback.DownloadCallback;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.request.HttpRequest;

import java.util.Objects;

import com.hjq.http.config.IRequestLogStrategy;

public final class DispatchRunnable implements Runnable {

	public final Object target;
	public final Object payload;
	public final int type;


	public DispatchRunnable(Object target, Object payload, int type) {
		this.type = type;
		this.target = target;
		this.payload = payload;

	}


	@Override
	public final void run() {
		// Any type other than 0 to 3 falls to the download-failure branch.
		switch (this.type) {
			case 0:
				((Camera2CameraControl) this.target).updateConfig((CallbackToFutureAdapter.Completer) this.payload);
				break;
			case 1:
				ViewTransition.a((ViewTransition) this.target, (View[]) this.payload);
				break;
			case 2:
				HttpRequest request2 = (HttpRequest) this.target;
				Throwable throwable = (Throwable) this.payload;
				IRequestLogStrategy logger = EasyConfig.getInstance().getLogStrategy();
				String tag = EasyLog.getTag(request2);
				// Throws NullPointerException when no log strategy is configured, before anything
				// is logged.
				Objects.requireNonNull(logger);
				Log.e(tag, throwable.getMessage(), throwable);
				break;
			case 3:
				HttpRequest request = (HttpRequest) this.target;
				String message = (String) this.payload;
				EasyConfig.getInstance().getLogStrategy().printLog(EasyLog.getTag(request), message);
				break;
			default:
				DownloadCallback call = (DownloadCallback) this.target;
				Exception exception = (Exception) this.payload;
				// Nothing is reported when no listener is set or the request's lifecycle owner is
				// no longer active; otherwise fail is delivered before end.
				if (call.listener == null || !HttpLifecycleManager.isLifecycleActive(call.request.lifecycleOwner)) {
					return;
				}
				call.listener.onDownloadFail(call.target, exception);
				call.listener.onDownloadEnd(call.target);
				break;
		}
	}

}
