/*
 * onCreate registers a lifecycle counter that keeps isForeground current, then calls
 * initAppComponents. initAppComponents fills process-wide singletons: the HTTP server, the
 * database session in ChargeSettingRepository and the unit labels in ChargeOptions. Push handlers
 * are attached only when onPrivacyAgreed(true) is called.
 */
package com.valdalix.x2pro.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.umeng.message.PushAgent;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.greendao.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;

import app.charger.ChargeOptions;
import app.database.DatabaseHelper;
import app.update.ChargeSettingRepository;
import okhttp3.OkHttpClient;
import push.PrivacyAgreementListener;
import push.PushClickHandler;
import push.PushMessageHandler;

/**
 * Sets up toasts, the HTTP server, the database and the charger option labels at start, and the
 * push handlers once the user has agreed to the privacy policy.
 */
public class BaseApplication extends Application implements PrivacyAgreementListener {
    /**
     * The selected charger channel: 1 for CH1 (standard), 2 for CH2 (extend).
     */
    public static int selectedChannel = 1;
    /**
     * True while any activity of the app is started.
     */
    public boolean isForeground;
    /**
     * Counts activities that are started and not yet stopped. Moving to a new screen starts the
     * new activity before the old one stops, so the count stays above 0.
     */
    public int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Example: after two starts and one stop the count is 1 and isForeground stays
                // true; only the last stop brings it to 0.
                isForeground = ++startedActivities > 0;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                isForeground = --startedActivities > 0;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
        // Runs once per process, after the callbacks are registered and before any activity is
        // created.
        initAppComponents();
    }

    public void initAppComponents() {
        ToastUtils.init(this);
        EasyConfig.with(new OkHttpClient()).setServer(getString(R.string.server_url)).into();
        // The empty anonymous subclass creates a helper for the file x2pro.db at version 1, whose
        // writable database StandardDatabase wraps.
        DatabaseHelper helper = new DatabaseHelper(this, "x2pro.db", null, 1) {
        };
        // The session is stored on the repository singleton, so every database user goes through
        // this one session and needs this step to have run.
        ChargeSettingRepository.getInstance().daoSession = new DaoSession(new StandardDatabase(helper.getWritableDatabase()));
        ChargeOptions.getInstance().unitSuffixes = getResources().getStringArray(R.array.unit_suffixes);
    }

    @Override
    public void onPrivacyAgreed(boolean agreed) {
        // A false answer leaves push with no handlers.
        if (agreed) {
            PushAgent pushAgent = PushAgent.getInstance(this);
            pushAgent.setMessageHandler(new PushMessageHandler());
            pushAgent.setNotificationClickHandler(new PushClickHandler());
        }
    }
}
