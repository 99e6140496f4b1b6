// Replacement for ZXingLite 2.x (not served here): the fragment form of a capture screen. Nothing
// in the app shows one; it only carries the members app code refers to.
package com.king.zxing;

import android.view.View;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {

    public View ivFlashlight;
    private CameraScan cameraScan;

    public CameraScan getCameraScan() {
        // This is always null, because nothing here ever assigns cameraScan. ZXingLite's
        // CaptureFragment creates its scan when its view is set up.
        return cameraScan;
    }
}
