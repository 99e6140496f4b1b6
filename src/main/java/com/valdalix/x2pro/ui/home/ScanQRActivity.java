package com.valdalix.x2pro.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.valdalix.x2pro.R;
import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CaptureActivity;
import com.king.zxing.b_2;

import decode.ScanConfig;
import decode.ScanFormats;

import analyze.ScanDecoder;

import listener.ScanResultListener;

public class ScanQRActivity extends CaptureActivity {

    public final String tag = this.getClass().getSimpleName();

    /**
     * g, h, i and f return the layout and the view IDs for camera, viewfinder and flashlight.
     */
    @Override
    public int g() {
        return R.layout.activity_scan_qr;
    }

    @Override
    public int h() {
        return R.id.cameraView;
    }

    @Override
    public int i() {
        return R.id.viewfinderView;
    }

    @Override
    public int f() {
        return R.id.ivFlashlight;
    }

    @Override
    public boolean c(Result result) {
        Log.e(tag, "result" + result);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b_2 cameraScan = (b_2) this.c;

        // p and q are null-checked before each write. When null, the flags and crop sizes are
        // skipped.
        if (cameraScan.p != null) {
            cameraScan.p.recognizeEnabled = true;
        }

        if (cameraScan.p != null) {
            cameraScan.p.trackingEnabled = true;
        }

        cameraScan.i = new ScanResultListener();

        cameraScan.a = false;
        cameraScan.b = true;

        if (cameraScan.q != null) {
            cameraScan.q.cropWidth = 20F;
        }

        if (cameraScan.q != null) {
            cameraScan.q.cropHeight = 100F;
        }

        cameraScan.m = b;
        //是否显示取景框
        if (cameraScan.q != null) {
            // True only when the m assigned just above is non-null.
            cameraScan.q.hasViewfinder = cameraScan.m != null;
        }

        cameraScan.o = this;
        ScanConfig scanConfig = new ScanConfig();
        scanConfig.formats = ScanFormats.DEFAULT_FORMATS;
        cameraScan.j = new ScanDecoder(scanConfig);
        cameraScan.k = true;

        cameraScan.g();

        ((b_2) this.c).a(true);

        // Transparent bars. The status bar spacer view keeps content below the status bar, and
        // icons switch for dark mode.
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarView(R.id.view_status_bar_fix)
                .autoDarkModeEnable(true)
                .init();

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
