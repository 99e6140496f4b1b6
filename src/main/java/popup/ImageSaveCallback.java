package popup;

import android.content.Context;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.XPermission;
import com.lxj.xpopup.util.SaveImageTask;

import java.util.concurrent.Executors;

/**
 * Permission callback for the image viewer.
 */
public class ImageSaveCallback implements XPermission.SimpleCallback {
	public final ImageViewerPopupView imageViewer;

	public ImageSaveCallback(ImageViewerPopupView object) {
		this.imageViewer = object;
	}

	public void onGranted() {
		final Context ctx = this.imageViewer.getContext();

		// Each call builds a new single-thread executor, so the work runs off the calling thread.
		Executors.newSingleThreadExecutor().execute(
				new SaveImageTask(null, ctx, this.imageViewer.urls.get(this.imageViewer.getRealPosition())));
	}
}
