// Replacement for CameraX's PreviewView (CameraX is not served here): a plain FrameLayout where
// the camera picture would be. The camera stand-in (com.king.zxing.ImageFileCamera) shows its
// frame image as this view's background.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike CameraX's PreviewView, it offers no surface provider or controller, so only its
 * background shows.
 */
public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
