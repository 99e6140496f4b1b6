/*
 * Splash screen built on the push library's splash-message activity. Its pretreatment hook reports
 * privacy consent to the application, configures in-app messages, hides the navigation bar and
 * then defers to the parent.
 */
package com.valdalix.x2pro;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

import push.PrivacyAgreementListener;

public class SplashActivity extends UmengSplashMessageActivity {
    //隐私政策接口
    public PrivacyAgreementListener appListener;

    //自定义预处理 重写此方法
    @Override
    public boolean onCustomPretreatment() {
        // The listener is set only when the Application implements it; otherwise consent is not
        // reported, and when it is reported the value is always true.
        if (getApplication() instanceof PrivacyAgreementListener) {
            appListener = (PrivacyAgreementListener) getApplication();
        }
        if (null != appListener) {
            appListener.onPrivacyAgreed(true);
        }
        InAppMessageManager inAppMessageManager =  InAppMessageManager.getInstance(this);
        inAppMessageManager.setInAppMsgDebugMode(false);
        // This string must stay equal to MainActivity's fully qualified class name if that class
        // is moved or renamed.
        inAppMessageManager.setMainActivityPath("com.valdalix.x2pro.MainActivity");
        ImmersionBar.with(this).transparentStatusBar().hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        return super.onCustomPretreatment();
    }
}
