// Replacement for XPopup (not served here): confirm callback of an input popup, given the entered text.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
