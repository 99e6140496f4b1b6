package qrcode;

import android.view.View;

import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;
import com.king.zxing.CaptureFragment;
import com.lxj.xpopup.core.BasePopupView;

/**
 * One listener serves two targets, chosen by mode: 0 expects a QRCodeDialog, and any other value
 * expects a CaptureFragment. A mismatched target makes the cast throw ClassCastException.
 */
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
                dialog.c();
                return;
            }
            default: {
                // Toggles the torch and mirrors its state on the flashlight view.
                CaptureFragment fragment = (CaptureFragment) target;
                com.king.zxing.a cameraScan = fragment.d;
                // If the fragment has no scan object, the click is ignored.
                if (cameraScan != null) {
                    boolean torchEnabled = ((com.king.zxing.b_2) cameraScan).d();
                    com.king.zxing.a currentScan = fragment.d;
                    boolean enable = !torchEnabled;
                    ((com.king.zxing.b_2) currentScan).a(enable);
                    // The view's selected state is set to the new value so that it follows the
                    // toggle. A missing view is skipped.
                    View flashlight = fragment.c;
                    if (flashlight != null) {
                        flashlight.setSelected(enable);
                    }
                }
                return;
            }
        }
    }
}
