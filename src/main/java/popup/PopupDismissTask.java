/*
 * Lets a popup's dismiss be passed wherever a Runnable is expected, such as a Handler post.
 */
package popup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Defers the dismiss() call on the popup until this task is run.
 */
public class PopupDismissTask implements Runnable {

	public final BasePopupView popupView;

	public PopupDismissTask(BasePopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void run() {
		this.popupView.dismiss();
	}
}
