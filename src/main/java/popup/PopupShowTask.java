package popup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Defers the dismiss() call on the popup until this task is run.
 */
public class PopupShowTask implements Runnable {

	public final BasePopupView popupView;

	public PopupShowTask(BasePopupView object) {
		this.popupView = object;
	}

	@Override
	public void run() {
		this.popupView.dismiss();
	}
}
