// Camera stand-in (there is no camera here, and CameraX is not served): its frames come from the
// image file named by the Java system property "x2pro.camera.image" (tests and the start command
// set it, e.g. to a saved program QR PNG). While started it reads that file on the main thread
// every FRAME_INTERVAL_MS, shows it on the preview and hands its luminance to the frame callback.
// No property, or a file that can't be read as an image, gives no frame.
package com.king.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ImageFileCamera {

    static final String IMAGE_PROPERTY = "x2pro.camera.image";

    private static final long FRAME_INTERVAL_MS = 300;

    interface FrameCallback {
        /** @param luminance one grey byte per pixel, row by row */
        void onFrame(byte[] luminance, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = this::nextFrame;
    private final View preview;
    private final FrameCallback callback;
    private boolean running;

    ImageFileCamera(View preview, FrameCallback callback) {
        this.preview = preview;
        this.callback = callback;
    }

    void start() {
        running = true;
        handler.removeCallbacks(frameTask);
        handler.post(frameTask);
    }

    void stop() {
        running = false;
        handler.removeCallbacks(frameTask);
    }

    private void nextFrame() {
        Bitmap bitmap = readImage(System.getProperty(IMAGE_PROPERTY));
        if (bitmap != null) {
            if (preview != null) {
                BitmapDrawable picture = new BitmapDrawable(preview.getResources(), bitmap);
                picture.setGravity(Gravity.CENTER);
                preview.setBackground(picture);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            callback.onFrame(luminance(bitmap, width, height), width, height);
        }
        // the callback may have stopped the camera
        if (running) {
            handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        }
    }

    private static Bitmap readImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] luminance(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = pixel >>> 24;
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;
            int y = (red * 77 + green * 150 + blue * 29) >> 8;
            // see-through pixels are taken as lying on white paper
            grey[i] = (byte) ((y * alpha + 255 * (255 - alpha)) / 255);
        }
        return grey;
    }
}
