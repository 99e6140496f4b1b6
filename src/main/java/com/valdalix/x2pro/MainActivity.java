/*
 * Main screen that keeps four fragments in one container and swaps between them by hiding the
 * other three and showing one. The bottom bar picks the tab. LiveEventBus charger-state events for
 * the selected channel update the voltage label and switch the home tab between the charging and
 * non-charging fragments. The radio group changes the selected channel and posts a DeviceEvent. On
 * creation it adds the fragments, or finds them again by tag, then requests permissions, shows
 * in-app card messages and, unless the manifest channel is GooglePlay, checks once per process for
 * an app update.
 */
package com.valdalix.x2pro;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import util.DeviceStatusHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseBleActivity;
import com.valdalix.x2pro.service.BleService;
import com.valdalix.x2pro.ui.home.ChargingFragment;
import com.valdalix.x2pro.ui.home.NonChargeFragment;
import com.valdalix.x2pro.ui.program.ProgramFragment;
import com.valdalix.x2pro.ui.setting.SettingFragment;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import app.permission.LocationServiceConnection;
import app.permission.PermissionCallback;

import java.util.Locale;

import app.charger.ChargerState;

import app.event.BaseEvent;
import app.event.DeviceEvent;

import app.update.PacketCodec;
import app.update.UpdateDialogHandler;
import app.update.UpdateContext;

/**
 * 主界面
 */
public class MainActivity extends BaseBleActivity {
    public BottomNavigationView bottomNav;
    /**
     * These fragment fields are created on first start, or looked up by tag after recreation, in
     * onCreate; every switch hides the others in the same transaction so only one is visible.
     */
    public ChargingFragment chargingFragment;
    public ProgramFragment programFragment;
    public SettingFragment settingFragment;
    public NonChargeFragment nonChargeFragment;
    /**
     * Assigned in initData but used right after super.onCreate in onCreate, so it must already be
     * set when that code runs.
     */
    public FragmentManager fragmentManager;
    public TextView voltageText;
    public RadioGroup modeGroup;


    @Override
    public void initView() {
        bottomNav = findViewById(R.id.bottom_nav);
        voltageText = findViewById(R.id.txt_voltage);
        modeGroup = findViewById(R.id.modeGroup);
        // The initial radio selection sets the charger channel: 1 for standard, 2 for extend. If
        // neither is checked, selectedChannel keeps its previous value.
        if (modeGroup.getCheckedRadioButtonId() == R.id.rb_standard) {
            BaseApplication.selectedChannel = 1;
        } else if (modeGroup.getCheckedRadioButtonId() == R.id.rb_extend) {
            BaseApplication.selectedChannel = 2;
        }
    }

    /**
     * Created only when the channel is not GooglePlay; otherwise it stays null, which onDestroy
     * checks for.
     */
    public UpdateContext updateContext;
    /**
     * Bound to the main looper; it carries the delayed back-press reset, and onDestroy removes
     * everything queued on it.
     */
    public Handler handler;


    /**
     * Latest state for the selected channel; it is replaced only by events whose channel matches.
     */
    public ChargerState chargerState;
    /**
     * Decides which home fragment the home tab shows when the user selects it in the bottom bar.
     */
    public boolean charging;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        handler = new Handler(getMainLooper());
        // Takes whatever BaseApplication.selectedChannel holds at this point, so the initial state
        // follows the channel chosen before this call.
        chargerState = new ChargerState(BaseApplication.selectedChannel);
    }

    @Override
    public void afterInit() {
        super.afterInit();
        bottomNav.setOnItemSelectedListener(navListener);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_standard) {
                    // selectedChannel is updated before the DeviceEvent is posted, so observers read
                    // the new channel.
                    BaseApplication.selectedChannel = 1;
                } else if (checkedId == R.id.rb_extend) {
                    BaseApplication.selectedChannel = 2;
                }
                // Posted on every change, even when the new id matches neither button and the
                // channel is left as it was.
                DeviceEvent deviceEvent = new DeviceEvent(6);
                LiveEventBus.get(DeviceEvent.class).post(deviceEvent);
            }
        });
        // Observer is tied to this activity's lifecycle; events for any channel other than the
        // selected one are ignored.
        LiveEventBus.get(ChargerState.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ChargerState event = (ChargerState) o;
                if (event.channel == BaseApplication.selectedChannel) {
                    chargerState = event;
                    updateVoltageText(chargerState);
                    // The charging flag comes from the state byte through PacketCodec.isTrue and
                    // is kept for the bottom-bar home handler.
                    charging = PacketCodec.isTrue((byte) chargerState.chargerState);
                    if (charging) {
                        // Switches only when the home tab shows the non-charging fragment
                        // (charging hidden, non-charging visible); if the program or setting tab
                        // is open, both are hidden and the user's tab is left alone.
                        if (getChargingFragment().isHidden()) {
                            if (null == nonChargeFragment){
                                nonChargeFragment = new NonChargeFragment();
                            }
                            if (!nonChargeFragment.isHidden()) {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.hide(programFragment);
                                transaction.hide(settingFragment);
                                transaction.hide(nonChargeFragment);
                                // After onSaveInstanceState a plain commitNow throws
                                // IllegalStateException, so the state-loss variant is used then.
                                if (fragmentManager.isStateSaved()) {
                                    transaction.show(chargingFragment).commitNowAllowingStateLoss();
                                } else {
                                    transaction.show(chargingFragment).commitNow();
                                }
                            }
                        }
                    } else {
                        // Mirror case: it switches back only while the charging fragment is the
                        // visible one.
                        if (!getChargingFragment().isHidden()) {
                            if (null == nonChargeFragment){
                                nonChargeFragment = new NonChargeFragment();
                            }
                            if (nonChargeFragment.isHidden()){
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.hide(programFragment);
                                transaction.hide(settingFragment);
                                transaction.hide(chargingFragment);
                                if (fragmentManager.isStateSaved()) {
                                    transaction.show(nonChargeFragment).commitNowAllowingStateLoss();
                                } else {
                                    transaction.show(nonChargeFragment).commitNow();
                                }
                            }
                        }
                    }
                }
            }
        });
        // On a "ChargeSuccess" event the home item is selected, and the home fragment is then
        // chosen by whether the charging fragment is currently hidden, not by the charging flag.
        LiveEventBus.get("ChargeSuccess", BaseEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                bottomNav.setSelectedItemId(R.id.home);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(programFragment);
                transaction.hide(settingFragment);
                if (chargingFragment.isHidden()) {
                    transaction.hide(chargingFragment);
                    transaction.show(nonChargeFragment).commitNowAllowingStateLoss();
                } else {
                    transaction.hide(nonChargeFragment);
                    transaction.show(chargingFragment).commitNowAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Returns true to mark the tapped item selected; an unknown id returns false and leaves the
     * selection unchanged. Unlike the observers, these transactions use commit, which runs
     * asynchronously.
     */
    public final NavigationBarView.OnItemSelectedListener navListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

             if (item.getItemId() == R.id.home) {
                transaction.hide(programFragment);
                transaction.hide(settingFragment);
                // Home shows the charging or non-charging fragment according to the last charging
                // flag from a matching event.
                if (charging) {
                    transaction.hide(nonChargeFragment);
                    transaction.show(chargingFragment).commit();
                } else {
                    transaction.hide(chargingFragment);
                    transaction.show(nonChargeFragment).commit();
                }
                return true;

            } else if (item.getItemId() == R.id.program) {
                transaction.hide(chargingFragment);
                transaction.hide(nonChargeFragment);
                transaction.hide(settingFragment);
                transaction.show(programFragment).commit();
                 return true;

            } else if (item.getItemId() == R.id.setting) {
                transaction.hide(chargingFragment);
                transaction.hide(nonChargeFragment);
                transaction.hide(programFragment);
                transaction.show(settingFragment).commit();
                 return true;
            }
            return false;
        }
    };

    /**
     * Ignores states for other channels. A powerMode of 0 shows the ps_none text; otherwise
     * currentVoltage is divided by 1000 and printed with three decimals, e.g. 12345 gives
     * "12.345V", with a comma separator under locales that use one.
     */
    public final void updateVoltageText(ChargerState chargerState) {
        if (chargerState.channel != BaseApplication.selectedChannel) {
            return;
        }
        if (chargerState.powerMode == 0) {
            voltageText.setText(R.string.ps_none);
        } else {
            String text = String.format(Locale.getDefault(), "%.3fV", chargerState.currentVoltage / 1000f);
            voltageText.setText(text);
        }
    }

    @Override
    public int getPaddingViewId() {
        // View id from the Material library that the base activity is told to use as its padding
        // view.
        return com.google.android.material.R.id.container;
    }

    @Override
    public int getToolbarId() {
        return com.valdalix.x2pro.R.id.dayToolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * BleService 是否已绑定
     */
    public boolean bound;
    public ServiceConnection serviceConnection = null;

    /**
     * 打开权限授予页面的返回
     *
     * @param requestCode 用来区分不同的请求
     * @param resultCode  结果码
     * @param data        保存了需要传递的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either request code, BleService is bound only once both location permission and
        // location services are on; the bound check stops a second binding on later returns.
        if (requestCode == 10 || requestCode == 20) {
            if (DeviceStatusHelper.hasLocationPermission(this) && DeviceStatusHelper.isLocationEnabled(this)) {
                //位置服务打开
                if (bound){
                    return;
                }
                Intent intent = new Intent(this, BleService.class);
                serviceConnection = new LocationServiceConnection(this);
                // BIND_AUTO_CREATE starts the service if it is not running; a false return leaves
                // bound false, so a later result can try again.
                bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * True for 3 seconds after the first back press; a second press inside that window exits.
     */
    public boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed(); //连续两次按下返回键，退出软件
        } else {
            // 记录第一次按下的状态
            exitPending = true;
            ToastUtils.show(R.string.press_again);

            // 3秒内再次按下，则继续退出
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragments. After recreation the FragmentManager has already
        // restored them, so adding again would duplicate them and they are found by the same tags
        // instead.
        if (savedInstanceState == null) {
            // 首次启动时添加所有 Fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // 添加所有 Fragment，但只显示 NonChargeFragment
            transaction.add(R.id.fragmentContainer, getChargingFragment(), "ChargingFragment");
            // The null checks keep any instance already created earlier, for example by
            // getChargingFragment.
            if (nonChargeFragment == null) {
                nonChargeFragment = new NonChargeFragment();
            }
            transaction.add(R.id.fragmentContainer, nonChargeFragment, "NonChargeFragment");
            if (programFragment == null) {
                programFragment = new ProgramFragment();
            }
            transaction.add(R.id.fragmentContainer, programFragment, "ProgramFragment");
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
            }
            transaction.add(R.id.fragmentContainer, settingFragment, "SettingFragment");
            // 默认显示 NonChargeFragment
            transaction.hide(programFragment);
            transaction.hide(settingFragment);
            // chargingFragment is non-null here because getChargingFragment assigned it above.
            transaction.hide(chargingFragment);
            transaction.show(nonChargeFragment).commit();
        } else {
            // 配置更改时恢复已存在的 Fragment
            nonChargeFragment = (NonChargeFragment) fragmentManager.findFragmentByTag("NonChargeFragment");
            programFragment = (ProgramFragment) fragmentManager.findFragmentByTag("ProgramFragment");
            settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("SettingFragment");
            chargingFragment = (ChargingFragment) fragmentManager.findFragmentByTag("ChargingFragment");
        }
        // Shows the label for the state built in initData before any event arrives; a powerMode of
        // 0 shows ps_none.
        updateVoltageText(chargerState);
        // One combined request; PermissionCallback receives the outcome.
        XXPermissions.with(this)
                // 蓝牙权限
                .permission(Permission.Group.BLUETOOTH)
                //消息推送
                .permission(Permission.POST_NOTIFICATIONS)
                //访问照片
                .permission(Permission.READ_MEDIA_IMAGES)
                .request(new PermissionCallback(this));

        //消息推送

        InAppMessageManager.getInstance(this).showCardMessage(this, "java", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                Log.e(className, "card message close");
            }
        });
        // Each card message uses its own label, and closing it only logs.
        InAppMessageManager.getInstance(this).showCardMessage(this, "main2", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                Log.e(className, "card message close");
            }
        });
        InAppMessageManager.getInstance(this).showCardMessage(this, "main3", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                Log.e(className, "card message close");
            }
        });
        //渠道判断 GooglePlay不需要更新
        String channel;
        // The channel is read from the manifest meta-data key CHANNEL and falls back to "Default"
        // when the key is absent. On TIRAMISU and later, the ApplicationInfoFlags overload is
        // used, because that API level deprecates the int-flags form.
        try {
            // 根据API级别获取ApplicationInfo
            ApplicationInfo applicationInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? getPackageManager().getApplicationInfo(getPackageName(), PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA))
                    : getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // 获取渠道信息
            channel = applicationInfo.metaData.getString("CHANNEL", "Default");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "Default"; // 默认渠道名称，通常不会发生
            e.printStackTrace();
        }
        // The comparison is exact and case-sensitive; any other channel gets the update check.
        if (!channel.equals("GooglePlay")) {
            updateContext = new UpdateContext(this);
            // 每个进程只请求一次版本信息
            if (!UpdateContext.updateChecked) {
                // The static flag is set before the request is sent, so recreating the activity in
                // the same process does not repeat it, even if the request fails.
                UpdateContext.updateChecked = true;
                ComponentActivity activity = updateContext.activity;
                // GET of json/appVersion tied to the activity; UpdateDialogHandler handles the
                // response through updateContext.
                com.hjq.http.request.GetRequest request = com.hjq.http.EasyHttp.get(activity);
                request.api("json/appVersion");
                request.request(new UpdateDialogHandler(updateContext));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending back-press reset so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null && bound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
        // Clearing the activity reference and disposing its disposables stops pending update work
        // from reaching the destroyed activity.
        if (updateContext != null) {
            updateContext.activity = null;
            updateContext.disposables.dispose();
            updateContext.disposables.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the "onResume" card message each time the activity resumes, not just once.
        InAppMessageManager.getInstance(this).showCardMessage(this, "onResume", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {
                Log.e("TAG", "card message close");
            }
        });
    }

    /**
     * Creates the fragment lazily and keeps it in the field, so onCreate and the charger observer
     * share one instance, including one restored by tag.
     */
    public ChargingFragment getChargingFragment() {
        if (null == chargingFragment) {
            chargingFragment = new ChargingFragment();
        }
        return chargingFragment;
    }
}
