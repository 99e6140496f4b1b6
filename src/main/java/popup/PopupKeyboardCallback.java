/*
 * Keyboard-change listener that only holds the popup view, which PopupEnterAnimation reads in
 * order to animate it.
 */
package popup;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.KeyboardUtils;

public class PopupKeyboardCallback implements KeyboardUtils.OnSoftInputChangedListener {

	public final BasePopupView popupView;

	public PopupKeyboardCallback(BasePopupView popupView) {
		this.popupView = popupView;
	}
}
