// Replacement for XPopup (not served here): type of a popup's custom animator. The project only
// declares a field of this type (popup.PopupOptions.animatorConfig) and never sets one, and the
// replacement popups show without animation.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
