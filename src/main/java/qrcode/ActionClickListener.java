/*
 * Click handler whose mode chooses the action: mode 0 treats target as a QRCodeDialog and
 * dismisses it, while any other mode treats target as a CaptureFragment and flips its torch. The
 * target's type must match the mode, since each branch casts it before use.
 */
package qrcode;

import android.view.View;

import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;
import com.king.zxing.CaptureFragment;
import com.lxj.xpopup.core.BasePopupView;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;

    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                BasePopupView dialog = (QRCodeDialog) target;
                dialog.dismiss();
                return;
            }
            default: {
                // Toggles the torch and mirrors its state on the flashlight view.
                CaptureFragment fragment = (CaptureFragment) target;
                com.king.zxing.CameraScan cameraScan = fragment.getCameraScan();
                // Before a camera scan exists, the click does nothing.
                if (cameraScan != null) {
                    boolean torchEnabled = ((com.king.zxing.DefaultCameraScan) cameraScan).isTorchEnabled();
                    com.king.zxing.CameraScan currentScan = fragment.getCameraScan();
                    // The new state is the inverse of the one read just before, so each click
                    // toggles; the same value drives the flashlight view's selected state.
                    boolean enable = !torchEnabled;
                    ((com.king.zxing.DefaultCameraScan) currentScan).enableTorch(enable);
                    View flashlight = fragment.ivFlashlight;
                    if (flashlight != null) {
                        flashlight.setSelected(enable);
                    }
                }
                return;
            }
        }
    }
}
