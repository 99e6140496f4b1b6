/*
 * Dispatches on type to one of six actions, casting target and payload accordingly. The actions
 * are a camera config update, a camera release notice, surface termination, profile installer
 * creation, pretty-printing and logging a response body, or reporting an HTTP failure to a
 * NormalCallback.
 */
package app.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.hjq.http.lifecycle.HttpLifecycleManager;

import com.hjq.http.callback.NormalCallback;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.EasyUtils;
import com.hjq.http.request.HttpRequest;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hjq.http.config.IRequestLogStrategy;

public final class FallbackRunnable implements Runnable {

	public final Object target;
	public final Object payload;
	public final int type;


	public FallbackRunnable(Object target, Object payload, int type) {
		this.type = type;
		this.target = target;
		this.payload = payload;

	}

	@Override
	public final void run() {
		// Types outside 0 to 4 all take the default branch, which expects a NormalCallback target
		// and an Exception payload.
		switch (this.type) {
			case 0:
				((Camera2CameraControl) this.target).updateConfig((CallbackToFutureAdapter.Completer) this.payload);
				break;
			case 1:
				((CameraRepository) this.target).onCameraReleased((CameraInternal) this.payload);
				break;
			case 2:
				((DeferrableSurface) this.target).onTerminated((String) this.payload);
				break;
			case 3:
				((ProfileInstallerInitializer) this.target).create((Context) this.payload);
				break;
			case 4:
				HttpRequest request = (HttpRequest) this.target;
				final String body = (String) this.payload;
				IRequestLogStrategy logger = EasyConfig.getInstance().getLogStrategy();
				String tag = EasyLog.getTag(request);
				Objects.requireNonNull(logger);
				String text;
				// A null body logs nothing, since the empty text fails the isEmpty check below.
				if (body == null) {
					text = "";
				} else {
					text = body;
					try {
						// Only bodies starting with a brace or bracket are reformatted with an
						// indent of 4. If parsing fails, the stack trace is printed and the raw
						// body is logged instead.
						if (body.startsWith("{")) {
							text = EasyUtils.unescapeJson(new JSONObject(body).toString(4));
						} else if (body.startsWith("[")) {
							text = EasyUtils.unescapeJson(new JSONArray(body).toString(4));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(text)) {
					// The two prefix characters count toward the 3072 limit.
					text = " \n" + text;
					if (text.length() <= 3072) {
						logger.printLog(tag, text);
						break;
					}
					// log long text in chunks of 3072 characters
					while (text.length() > 3072) {
						String chunk = text.substring(0, 3072);
						text = text.substring(3072);
						logger.printLog(tag, chunk);
					}
					logger.printLog(tag, text);
				}
				break;
			default:
				NormalCallback callback = (NormalCallback) this.target;
				Exception exception = (Exception) this.payload;
				// Fail and then end are delivered only when a listener exists and the request's
				// lifecycle owner is active.
				if (callback.listener != null && HttpLifecycleManager.isLifecycleActive(callback.request.lifecycleOwner)) {
					callback.listener.onHttpFail(exception);
					callback.listener.onHttpEnd(callback.call);
					return;
				}
				break;
		}
	}
}
