package app.task;

import android.graphics.Typeface;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.DispatchQueue;

import com.hjq.http.lifecycle.HttpLifecycleManager;

import httpbody.RequestHolder;
import httpcall.DownloadCall;
import httpcall.ResponseCallback;
import httpcall.RetryCallback;
import httpcore.HttpConfig;
import httpcore.HttpLog;
import httprequest.DownloadTaskBuilder;
import httprequest.HttpRequest;

import java.util.Objects;

import okhttp3.Call;

import util.DeviceStatusHelper;

/**
 * Each type selects one action, and that action fixes the classes of target and payload. A
 * mismatched pair throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {
	public final Object target;
	public final Object payload;
	public final int type;

	public MultiTaskRunnable(final Object target, final Object payload, final int i) {
		this.type = i;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (this.type) {
			case 0:
				Camera2CameraControl.c((Camera2CameraControl) this.target, (CallbackToFutureAdapter.Completer) this.payload);
				break;
			case 1:
				ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, (Typeface) this.payload);
				break;
			case 2:
				DispatchQueue.a((DispatchQueue) this.target, (Runnable) this.payload);
				break;
			case 3:
				HttpRequest request = (HttpRequest) this.target;
				StackTraceElement[] elements = (StackTraceElement[]) this.payload;
				DeviceStatusHelper logger = HttpConfig.getInstance().logger;
				String tag = HttpLog.getTag(request);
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
				RetryCallback request2 = (RetryCallback) this.target;
				final Call clone = (Call) this.payload;
				// A retry happens only while the lifecycle owner passes the check. Otherwise only
				// a message is logged.
				if (HttpLifecycleManager.a(request2.request.lifecycleOwner)) {
					// The count is raised before enqueueing, so the first retry logs 1 against
					// maxRetryCount.
					request2.retryCount = request2.retryCount + 1;
					// An OkHttp Call runs only once, so a clone is enqueued and stored in the
					// holder in place of the old call.
					Call clone2 = clone.clone();
					request2.callHolder.call = clone2;
					clone2.enqueue(request2);
					HttpLog.print(request2.request, "The request timed out, a delayed retry is being performed, the number of retries: " + request2.retryCount + " / " + HttpConfig.getInstance().maxRetryCount);
					break;
				} else {
					HttpLog.print(request2.request, "LifecycleOwner has been destroyed and the request cannot be made");
					return;
				}
			case 5:
				((ResponseCallback) this.target).dispatchResult(this.payload, false);
				break;
			default:
				// Every type other than 0 to 5 lands here. The request is built and stored in the
				// builder's holder, and the call shares that same holder.
				DownloadTaskBuilder downloadTaskBuilder = (DownloadTaskBuilder) this.target;
				StackTraceElement[] elements2 = (StackTraceElement[]) this.payload;
				// If the lifecycle owner fails the check, no download starts.
				if (HttpLifecycleManager.a(downloadTaskBuilder.lifecycleOwner)) {
					HttpLog.printStack(downloadTaskBuilder, elements2);
					downloadTaskBuilder.requestHolder = new RequestHolder(downloadTaskBuilder.createRequest());
					DownloadCall taskCall = new DownloadCall(downloadTaskBuilder);
					taskCall.target = downloadTaskBuilder.downloadTarget;
					taskCall.option = downloadTaskBuilder.downloadOption;
					taskCall.listener = downloadTaskBuilder.downloadListener;
					taskCall.requestHolder = downloadTaskBuilder.requestHolder;
					taskCall.start();
					break;
				} else {
					HttpLog.print(downloadTaskBuilder, "LifecycleOwner has been destroyed and the request cannot be made");
					return;
				}
		}
	}
}
