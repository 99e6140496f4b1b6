// Replacement for XPopup (not served here): base of all popups. The popup is a FrameLayout that fills a
// real android.app.Dialog on the Activity of its context, dims the screen and holds the content
// inflated from getImplLayoutId(); options come from popup.PopupOptions (the project's PopupInfo).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.KeyboardUtils;

import popup.PopupOptions;

public class BasePopupView extends FrameLayout {
    /** Options of this popup; show() uses defaults when none were set. */
    public PopupOptions popupOptions;
    /** The dialog that shows this popup, made by the first show(). */
    public Dialog dialog;
    /** Runs once after the next dismiss (set it, then call dismiss()). */
    public Runnable dismissWithRunnable;
    /** 1 while the popup is shown, 0 otherwise. */
    public int popupStatus;
    /** Whether the content was moved up for the soft keyboard; this replacement never moves it. */
    public boolean hasMoveUp;

    private Lifecycle hostLifecycle;
    private final LifecycleEventObserver hostObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Layout of the popup content; 0 means no content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once after the content is inflated, before the popup is first shown. */
    protected void onCreate() {
    }

    /** Called when the popup is destroyed (host activity destroyed, or dismissed with destroyOnDismiss). */
    protected void onDestroy() {
    }

    /** Places the content inside the full-screen popup; centred by default. */
    protected void layoutContent(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        if (popupOptions == null) {
            popupOptions = new PopupOptions();
        }
        if (dialog == null) {
            create();
        }
        dialog.setCancelable(!Boolean.FALSE.equals(popupOptions.dismissOnBackPressed));
        Window window = dialog.getWindow();
        int navigationBarColor = popupOptions.navigationBarColor != 0 ? popupOptions.navigationBarColor : XPopup.getNavigationBarColor();
        if (navigationBarColor != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(navigationBarColor);
        }
        if (popupOptions.lightNavigationBar && Build.VERSION.SDK_INT >= 26) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        if (popupOptions.hasKeyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        popupStatus = 1;
        return this;
    }

    private void create() {
        Context context = getContext();
        Activity activity = findActivity(context);
        dialog = new Dialog(activity != null ? activity : context, R.style._XPopup_TransparentDialog);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            View content = LayoutInflater.from(context).inflate(layoutId, this, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
            layoutContent(params);
            // Touches on the content are not touches outside the popup.
            content.setClickable(true);
            addView(content, params);
        }
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (!Boolean.FALSE.equals(popupOptions.dismissOnTouchOutside)) {
                dismiss();
            }
        });
        dialog.setContentView(this);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(d -> afterDismiss());
        if (activity instanceof LifecycleOwner) {
            hostLifecycle = ((LifecycleOwner) activity).getLifecycle();
            hostLifecycle.addObserver(hostObserver);
        }
        onCreate();
    }

    /** Hides the popup; a pending dismissWithRunnable runs afterwards (at once if it is already hidden). */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            afterDismiss();
        }
    }

    /** Hides the soft keyboard, then dismisses. */
    public void smartDismiss() {
        KeyboardUtils.hideSoftInput(this);
        dismiss();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /** The content view inflated from getImplLayoutId(), or null before the first show(). */
    public View getPopupContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Takes focus, so that key events such as back reach this popup. */
    public void focusAndProcessBackPress() {
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void afterDismiss() {
        popupStatus = 0;
        Runnable runnable = dismissWithRunnable;
        dismissWithRunnable = null;
        if (runnable != null) {
            runnable.run();
        }
        if (popupOptions != null && Boolean.TRUE.equals(popupOptions.destroyOnDismiss)) {
            destroy();
        }
    }

    /** Drops the dialog and the content; the next show() builds them again. */
    private void destroy() {
        if (dialog == null) {
            return;
        }
        Dialog shown = dialog;
        dialog = null;
        if (shown.isShowing()) {
            shown.dismiss();
        }
        if (hostLifecycle != null) {
            hostLifecycle.removeObserver(hostObserver);
            hostLifecycle = null;
        }
        onDestroy();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
