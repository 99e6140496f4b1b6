package popup;

import android.content.Context;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.XPermission;
import com.lxj.xpopup.util.SaveImageTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Permission callback for the image viewer.
 */
public class ImageSaveCallback implements XPermission.SimpleCallback {
	public final ImageViewerPopupView imageViewer;

	public ImageSaveCallback(ImageViewerPopupView imageViewer) {
		this.imageViewer = imageViewer;
	}

	public void onGranted() {
		final Context ctx = this.imageViewer.getContext();

		// Each call builds a new single-thread executor, so the work runs off the calling thread;
		// shut down once the task is handed over, its thread ends when the task is done.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(
				new SaveImageTask(null, ctx, this.imageViewer.urls.get(this.imageViewer.getRealPosition())));
		executor.shutdown();
	}
}
