// Replacement for XPopup (not served here): only the members that the leftover popup.ImageSaveCallback
// (reached by nothing) reads; the project shows no image viewer.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    /** The pictures of the viewer. */
    public List<Object> urls = new ArrayList<>();
    /** Index of the picture on screen. */
    public int position;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    public int getRealPosition() {
        // Gives position as it is; XPopup takes it modulo the picture count in its infinite mode.
        return position;
    }
}
