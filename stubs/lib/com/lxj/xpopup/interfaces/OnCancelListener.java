// Replacement for XPopup (not served here): cancel-button callback of a confirm popup. The project's
// only implementor does nothing on cancel, so the method has an empty default.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    /**
     * Empty default here; XPopup's onCancel() has no body, so implementors must write one.
     */
    default void onCancel() {
    }
}
