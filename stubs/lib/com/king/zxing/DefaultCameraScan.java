// Replacement for ZXingLite 2.x (not served here): the scan of a capture screen. Frames come from
// the camera stand-in (ImageFileCamera), are decoded by the analyzer, and a result goes through
// resultLiveData to the screen's OnScanResultCallback; a callback returning false finishes the
// screen with RESULT_OK and the text under CameraScan.SCAN_RESULT. Beep, vibrate, zoom and light
// settings are only kept (no such hardware here); the torch state is kept and shown on the
// flashlight view.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.config.CameraConfig;

public class DefaultCameraScan extends CameraScan {

    public BeepManager beepManager = new BeepManager();
    public AmbientLightManager ambientLightManager = new AmbientLightManager();
    public CameraConfig cameraConfig = new CameraConfig();
    public boolean needAutoZoom;
    public boolean needTouchZoom;
    public View flashlightView;
    public OnScanResultCallback onScanResultCallback;
    public Analyzer analyzer;
    /** Frames are decoded only while this is on. */
    public boolean analyzeImage = true;
    /** On while a result is being handed over; frames are skipped meanwhile. */
    public boolean analyzeResult;
    /** The screen's orientation (a Configuration.ORIENTATION_ value) when the scan was made. */
    public int orientation;
    public final MutableLiveData<Result> resultLiveData = new MutableLiveData<>();

    private final FragmentActivity activity;
    private final ImageFileCamera camera;
    private boolean torchEnabled;

    public DefaultCameraScan(FragmentActivity activity, PreviewView previewView) {
        this.activity = activity;
        orientation = activity.getResources().getConfiguration().orientation;
        camera = new ImageFileCamera(previewView, this::onFrame);
        resultLiveData.observe(activity, this::onResult);
    }

    private void onFrame(byte[] luminance, int width, int height) {
        if (!analyzeImage || analyzeResult || analyzer == null) {
            return;
        }
        Result result = analyzer.analyze(luminance, width, height);
        if (result != null) {
            resultLiveData.setValue(result);
        }
    }

    private void onResult(Result result) {
        if (result == null || analyzeResult) {
            return;
        }
        analyzeResult = true;
        // true: the callback takes the result over (it clears analyzeResult to scan on)
        if (onScanResultCallback != null && onScanResultCallback.onScanResultCallback(result)) {
            return;
        }
        camera.stop();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
        activity.finish();
    }

    @Override
    public void startCamera() {
        camera.start();
    }

    @Override
    public void enableTorch(boolean enabled) {
        torchEnabled = enabled;
        if (flashlightView != null) {
            flashlightView.setSelected(enabled);
        }
    }

    @Override
    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    @Override
    public void release() {
        camera.stop();
    }
}
