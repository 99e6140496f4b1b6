// Replacement for ZXingLite 2.x (not served here): a capture screen. Subclasses name the layout
// and the ids of its preview, viewfinder and flashlight views; the screen makes a
// DefaultCameraScan reporting to itself, lets the flashlight view toggle the torch and starts the
// camera (the camera stand-in, see ImageFileCamera).
package com.king.zxing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;

public abstract class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {

    protected PreviewView previewView;
    protected ViewfinderView viewfinderView;
    protected View ivFlashlight;
    private CameraScan cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        previewView = findViewById(getPreviewViewId());
        viewfinderView = findViewById(getViewfinderViewId());
        ivFlashlight = findViewById(getFlashlightId());
        DefaultCameraScan scan = new DefaultCameraScan(this, previewView);
        scan.onScanResultCallback = this;
        cameraScan = scan;
        if (ivFlashlight != null) {
            ivFlashlight.setOnClickListener(v -> cameraScan.enableTorch(!cameraScan.isTorchEnabled()));
        }
        // The camera starts at once. ZXingLite's CaptureActivity first checks the CAMERA
        // permission and asks for it when it is missing.
        cameraScan.startCamera();
    }

    @Override
    protected void onDestroy() {
        cameraScan.release();
        super.onDestroy();
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }

    /**
     * These four are abstract here, so every subclass must name its layout and all three view ids.
     * In ZXingLite they return the library's own layout and ids by default.
     */
    public abstract int getLayoutId();

    public abstract int getPreviewViewId();

    public abstract int getViewfinderViewId();

    public abstract int getFlashlightId();
}
