/*
 * Dispatches on type to one of seven actions, casting target and payload to what each branch
 * expects. The actions are a camera config update, a font-retrieved callback, a static
 * DispatchQueue call, logging the first caller outside com.hjq.http, retrying a timed-out call,
 * dispatching a result to a NormalCallback, or starting a download from a DownloadRequest.
 */
package app.task;

import android.graphics.Typeface;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.DispatchQueue;

import com.hjq.http.lifecycle.HttpLifecycleManager;

import com.hjq.http.callback.BaseCallback;
import com.hjq.http.callback.DownloadCallback;
import com.hjq.http.callback.NormalCallback;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.HttpRequest;

import java.util.Objects;

import okhttp3.Call;

import com.hjq.http.config.IRequestLogStrategy;

public final class MultiTaskRunnable implements Runnable {
	public final Object target;
	public final Object payload;
	public final int type;

	public MultiTaskRunnable(final Object target, final Object payload, final int type) {
		this.type = type;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (this.type) {
			case 0:
				((Camera2CameraControl) this.target).updateConfig((CallbackToFutureAdapter.Completer) this.payload);
				break;
			case 1:
				((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
				break;
			case 2:
				DispatchQueue.a((DispatchQueue) this.target, (Runnable) this.payload);
				break;
			case 3:
				HttpRequest request = (HttpRequest) this.target;
				StackTraceElement[] elements = (StackTraceElement[]) this.payload;
				IRequestLogStrategy logger = EasyConfig.getInstance().getLogStrategy();
				String tag = EasyLog.getTag(request);
				// Throws NullPointerException when no log strategy is configured.
				Objects.requireNonNull(logger);
				String name;
				int offset = 0;
				int length = elements.length;
				// log the first caller outside the http library
				while (offset < length) {
					StackTraceElement stackTraceElement = elements[offset];
					int lineNumber = stackTraceElement.getLineNumber();
					name = stackTraceElement.getClassName();
					if (lineNumber > 0 && !name.startsWith("com.hjq.http")) {
						logger.printLog(tag, "RequestCode = (" + stackTraceElement.getFileName() + ":" + lineNumber + ") ");
						break;
					}
					offset++;
				}
				break;
			case 4:
				BaseCallback callback = (BaseCallback) this.target;
				final Call oldCall = (Call) this.payload;
				// The retry runs only while the lifecycle owner is active. The count is raised
				// first, so the log shows the attempt number; for example, the first retry prints
				// 1 / the configured retry count.
				if (HttpLifecycleManager.isLifecycleActive(callback.request.lifecycleOwner)) {
					callback.retryCount = callback.retryCount + 1;
					// An OkHttp Call can run only once, so the old call is cloned and stored on
					// the callback before it is enqueued with that same callback.
					Call newCall = oldCall.clone();
					callback.call = newCall;
					newCall.enqueue(callback);
					EasyLog.print(callback.request, "The request timed out, a delayed retry is being performed, the number of retries: " + callback.retryCount + " / " + EasyConfig.getInstance().getRetryCount());
					break;
				} else {
					EasyLog.print(callback.request, "LifecycleOwner has been destroyed and the request cannot be made");
					return;
				}
			case 5:
				((NormalCallback) this.target).dispatchResult(this.payload, false);
				break;
			default:
				// Every type other than 0 to 5 lands here. The call is built from the builder and
				// handed to the download callback.
				DownloadRequest downloadTaskBuilder = (DownloadRequest) this.target;
				StackTraceElement[] stack = (StackTraceElement[]) this.payload;
				// When the owner is inactive, no call is created and only a message is logged.
				if (HttpLifecycleManager.isLifecycleActive(downloadTaskBuilder.lifecycleOwner)) {
					EasyLog.printStack(downloadTaskBuilder, stack);
					Call call = downloadTaskBuilder.createCall();
					// The file, md5, listener and call are all copied from the builder before
					// start runs.
					DownloadCallback taskCall = new DownloadCallback(downloadTaskBuilder);
					taskCall.target = downloadTaskBuilder.file;
					taskCall.md5 = downloadTaskBuilder.md5;
					taskCall.listener = downloadTaskBuilder.listener;
					taskCall.call = call;
					taskCall.start();
					break;
				} else {
					EasyLog.print(downloadTaskBuilder, "LifecycleOwner has been destroyed and the request cannot be made");
					return;
				}
		}
	}
}
