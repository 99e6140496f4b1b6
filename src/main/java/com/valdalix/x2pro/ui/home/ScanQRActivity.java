/*
 * Runs a QR scan screen on the library's CaptureActivity, supplying its layout and view IDs
 * through the getters. onCreate configures the DefaultCameraScan before starting it: beep and
 * vibrate, touch zoom, light thresholds, a multi-format analyzer, and this activity as result
 * callback. It then turns on the torch, sets a transparent status bar and wires the back button.
 */
package com.valdalix.x2pro.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.valdalix.x2pro.R;
import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DefaultCameraScan;

import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;

import com.king.zxing.analyze.MultiFormatAnalyzer;

import com.king.zxing.config.CameraConfig;

public class ScanQRActivity extends CaptureActivity {

    public final String tag = this.getClass().getSimpleName();

    /**
     * The getters below return the layout and the view IDs for camera, viewfinder and flashlight.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    public int getPreviewViewId() {
        return R.id.cameraView;
    }

    @Override
    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    @Override
    public int getFlashlightId() {
        return R.id.ivFlashlight;
    }

    /**
     * Logs each result and returns false rather than consuming it, leaving handling to the scan
     * library.
     */
    @Override
    public boolean onScanResultCallback(Result result) {
        Log.e(tag, "result" + result);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires getCameraScan to return a DefaultCameraScan.
        DefaultCameraScan cameraScan = (DefaultCameraScan) getCameraScan();

        // The beep and light managers are null-checked before each write. When null, the flags
        // and light thresholds are skipped.
        if (cameraScan.beepManager != null) {
            cameraScan.beepManager.playBeep = true;
        }

        if (cameraScan.beepManager != null) {
            cameraScan.beepManager.vibrate = true;
        }

        cameraScan.cameraConfig = new CameraConfig();

        // Touch zoom is on and auto zoom is off.
        cameraScan.needAutoZoom = false;
        cameraScan.needTouchZoom = true;

        if (cameraScan.ambientLightManager != null) {
            cameraScan.ambientLightManager.darkLightLux = 20F;
        }

        if (cameraScan.ambientLightManager != null) {
            cameraScan.ambientLightManager.brightLightLux = 100F;
        }

        cameraScan.flashlightView = ivFlashlight;
        //是否显示取景框
        if (cameraScan.ambientLightManager != null) {
            // True only when the flashlightView assigned just above is non-null.
            cameraScan.ambientLightManager.lightSensorEnabled = cameraScan.flashlightView != null;
        }

        // Callback, analyzer and analyzeImage are all set before startCamera, so the scan runs
        // with this configuration from the start.
        cameraScan.onScanResultCallback = this;
        DecodeConfig scanConfig = new DecodeConfig();
        scanConfig.hints = DecodeFormatManager.DEFAULT_HINTS;
        cameraScan.analyzer = new MultiFormatAnalyzer(scanConfig);
        cameraScan.analyzeImage = true;

        cameraScan.startCamera();

        ((DefaultCameraScan) getCameraScan()).enableTorch(true);

        ImmersionBar.with(this)
                .transparentBar()
                .statusBarView(R.id.view_status_bar_fix)
                .autoDarkModeEnable(true)
                .init();

        // Back only calls finish.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
