/*
 * Runnable that eases a popup's content back to its resting position by animating translationY to
 * 0 over 100 ms with a linear interpolator. It takes the popup from a PopupKeyboardCallback.
 * Position, attach and bubble-attach popups are left alone.
 */
package popup;

import android.view.animation.LinearInterpolator;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;

public class PopupEnterAnimation implements Runnable {

	public final PopupKeyboardCallback holder;

	public PopupEnterAnimation(PopupKeyboardCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		BasePopupView popupView = holder.popupView;
		if ((popupView instanceof PositionPopupView) || (popupView instanceof AttachPopupView) || (popupView instanceof BubbleAttachPopupView)) {
			//these are no animation
		}else {
			// A full-screen popup whose content has transient state is skipped as well.
			if (popupView instanceof FullScreenPopupView && popupView.getPopupContentView().hasTransientState()) {
				return;
			}
			popupView.getPopupContentView().animate().translationY(0).setInterpolator(new LinearInterpolator())
					.setDuration(100).start();
		}
	}
}
