/*
 * Handles the camera permission result. ScanQRActivity is started through the fragment's launcher
 * only when every requested permission was granted.
 */
package callback;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.valdalix.x2pro.ui.home.NonChargeFragment;
import com.valdalix.x2pro.ui.home.ScanQRActivity;

import java.util.List;

/**
 * Opens the QR scanner once the camera may be used; its result comes back to the fragment's
 * scanLauncher.
 */
public class CameraPermissionCallback implements OnPermissionCallback {
    public final NonChargeFragment fragment;

    public CameraPermissionCallback(NonChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
        // A partial grant starts nothing, so the scanner never opens without camera access.
        if (allGranted) {
            fragment.scanLauncher.launch(new Intent(fragment.requireContext(), ScanQRActivity.class));
        }
    }
}
