/*
 * Hosts a BasePopupView in a transparent, full-screen dialog, so popupView must be assigned before
 * the dialog is created. onCreate sets up the window only when the window, popupView and its
 * popupOptions all exist. It makes the window edge-to-edge with a transparent status bar and a
 * chosen navigation bar color, then sets the popup as content. onWindowFocusChanged acts again
 * when a shown popup regains focus.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.KeyboardUtils;

import com.lxj.xpopup.XPopup;

public class PopupDialog extends Dialog {
	public BasePopupView popupView;

	public PopupDialog(@NonNull Context context) {
		super(context, R.style._XPopup_TransparentDialog);
	}

	/**
	 * Reads, changes and writes back the window flags: on ORs the bits in, off clears them, and
	 * other flags stay. For example, flags 0b0110 with bits 0b0010 turned off give 0b0100.
	 */
	public void setWindowFlag(int bits, boolean on) {
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		if (on)
			winParams.flags |= bits;
		else
			winParams.flags &= ~bits;
		getWindow().setAttributes(winParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any missing piece returns before setContentView, which leaves the dialog without
		// content.
		if (getWindow() == null) {
			return;
		} else if (this.popupView == null) {
			return;
		} else if (this.popupView.popupOptions == null) {
			return;
		} else {
			this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			this.getWindow().getAttributes().format = PixelFormat.TRANSPARENT;
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			// Resize mode lets the window shrink when the soft keyboard opens.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			View decorView = this.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			// With no background drawable, the transparent format shows whatever lies behind the
			// popup.
			this.getWindow().setBackgroundDrawable(null);
			// clears the translucent status and navigation flags
			this.setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
			this.getWindow().setStatusBarColor(Color.TRANSPARENT);
			// A per-popup color of 0 falls back to XPopup's global color. If that is also 0, the
			// navigation bar color is left unchanged.
			int navigationBarColor = this.popupView.popupOptions.navigationBarColor != 0 ? this.popupView.popupOptions.navigationBarColor : XPopup.getNavigationBarColor();
			if (navigationBarColor != 0) {
				this.getWindow().setNavigationBarColor(navigationBarColor);
			}

			// The window needs this flag to draw the status and navigation bar colors set above.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			this.setContentView(this.popupView);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		// Runs only when focus is gained, the popup has moved up and it is showing (status 1).
		if (focus && this.popupView != null && this.popupView.hasMoveUp &&
				this.popupView.popupStatus == 1) {
			this.popupView.focusAndProcessBackPress();
			KeyboardUtils.hideSoftInput(this.popupView);
		}
	}
}
