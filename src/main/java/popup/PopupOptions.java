package popup;

import android.graphics.PointF;

import animator.AnimatorConfig;

public class PopupOptions {
	//通用配置
	public Boolean autoFocus = true, hasAnimation = true;
	public PointF popupPoint;
	public Boolean destroyOnDismiss = false;
	/**
	 * 0 means "use PopupDefaults.navigationBarColor", as PopupDialog reads it.
	 */
	public int navigationBarColor = 0;


	public boolean hasKeyboard = false;

	public AnimatorConfig animatorConfig;//动画器配置类
}
