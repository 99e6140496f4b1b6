/*
 * Plain holder of per-popup settings and their defaults: focus, animation and dismiss on back or
 * outside touch are on, while destroy-on-dismiss, keyboard and light navigation bar are off.
 * PopupDialog reads navigationBarColor.
 */
package popup;

import android.graphics.PointF;

import com.lxj.xpopup.animator.PopupAnimator;

public class PopupOptions {
	//通用配置
	public Boolean autoFocus = true, hasAnimation = true;
	public PointF popupPoint;
	public Boolean destroyOnDismiss = false;
	public Boolean dismissOnBackPressed = true, dismissOnTouchOutside = true;
	public boolean lightNavigationBar = false;
	/**
	 * 0 means "use XPopup.getNavigationBarColor()", as the popups read it.
	 */
	public int navigationBarColor = 0;


	public boolean hasKeyboard = false;

	public PopupAnimator animatorConfig;//动画器配置类
}
