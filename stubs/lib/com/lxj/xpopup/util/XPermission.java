// Replacement for XPopup (not served here): only the callback type of its permission helper, which the
// project's leftover image-viewer code (popup.ImageSaveCallback, reached by nothing) implements.
package com.lxj.xpopup.util;

public final class XPermission {

    private XPermission() {
    }

    /**
     * Declares onGranted() only, while XPopup's SimpleCallback also declares onDenied().
     */
    public interface SimpleCallback {
        void onGranted();
    }
}
