/*
 * Adapts one target object to three callbacks. As a CameraX image analyzer it decodes a frame
 * through a DefaultCameraScan and posts the result. As a future resolver it attaches a
 * clear-options completer to a Camera2CameraControl, and run passes a canvas to
 * MaskableFrameLayout.
 */
package app.task;

import android.graphics.Canvas;
import android.graphics.ImageFormat;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.king.zxing.analyze.Analyzer;

import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.zxing.Result;
import com.king.zxing.DefaultCameraScan;

import java.nio.ByteBuffer;

import com.king.zxing.util.LogUtils;

/**
 * Which cast applies depends on the method called: analyze needs a DefaultCameraScan, attachCompleter a
 * Camera2CameraControl, and run a MaskableFrameLayout. Any other target throws ClassCastException.
 */
public final class QrCodeAnalyzer implements CallbackToFutureAdapter.Resolver, ImageAnalysis.Analyzer {

	public final Object target;

	public QrCodeAnalyzer(Object target) {
		this.target = target;
	}

	@Override
	public void analyze(ImageProxy image) {
		DefaultCameraScan cameraScan = (DefaultCameraScan) target;
		// Frames are decoded only when analysis is enabled and analyzeResult is false. The image
		// is closed either way so CameraX can deliver the next frame.
		if (cameraScan.analyzeImage && !cameraScan.analyzeResult) {
			Result result = null;
			Analyzer analyzer = cameraScan.analyzer;
			if (analyzer != null) {
				int orientation = cameraScan.orientation;
				// Only the first plane of YUV_420_888 frames is read. Other formats are logged,
				// and a null result is still posted.
				if (image.getFormat() != ImageFormat.YUV_420_888) {
					LogUtils.w("imageFormat: " + image.getFormat());
				} else {
					ByteBuffer buffer = image.getPlanes()[0].getBuffer();
					byte[] data = new byte[buffer.remaining()];
					buffer.get(data);
					int width = image.getWidth();
					int height = image.getHeight();

					// Example: with width 4 and height 2, source index 1 (x 0, y 1) lands at
					// 1*2+2-0-1 = 3. The analyzer is then called with width and height swapped.
					if (orientation == 1) { // rotate the frame by 90 degrees
						byte[] rotatedData = new byte[data.length];
						for (int x = 0; x < height; x++) {
							for (int y = 0; y < width; y++)
								rotatedData[y * height + height - x - 1] = data[x * width + y];
						}
						result = analyzer.analyze(rotatedData, height, width);

					} else {
						result = analyzer.analyze(data, width, height);
					}
				}
				cameraScan.resultLiveData.postValue(result);
			}
		}
		image.close();
	}

	@Override
	public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
		return ((Camera2CameraControl) target).attachClearOptionsCompleter(completer);
	}

	public void run(Canvas canvas) {
		MaskableFrameLayout.a((MaskableFrameLayout) target, canvas);
	}
}
