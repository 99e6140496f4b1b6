/*
 * Lists nearby BLE devices and drives scanning by posting DeviceEvent codes on LiveEventBus.
 * scanDevices posts 0, while pause and the stop menu item post 1. Tapping a row posts 2 with that
 * device, onCreate posts 7 and onDestroy posts 8. The device list is rebuilt from each
 * BleDeviceRegistry event, and the menu follows the last BleScanState value. BleConnectState
 * drives a loading popup that can finish the activity.
 */
package com.valdalix.x2pro.ui.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DeviceStatusHelper;

import app.charger.BleDeviceRegistry;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseBleActivity;
import com.valdalix.x2pro.ui.setting.adapter.BleScanDeviceAdapter;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.impl.LoadingPopupView;

import app.event.BaseEvent;
import app.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

import popup.PopupOptions;

public class ScanActivity extends BaseBleActivity {

    /**
     * The same list instance is shared with the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    public List<BleDevice> devices;
    public RecyclerView deviceList;
    public BleScanDeviceAdapter deviceAdapter;
    /**
     * Last BleScanState value, read by onCreateOptionsMenu. Its initial 0 shows the start item.
     */
    public int bleState;


    @Override
    public void observeBleConnectState() {
        // A sticky observer also receives the last state posted before this activity subscribed.
        LiveEventBus.get("BleConnectState", BaseEvent.class).observeSticky(ScanActivity.this, new Observer<BaseEvent>() {

            // Created on the first state 1 and reused for later connects.
            public LoadingPopupView loadingPopup;

            @Override
            public void onChanged(BaseEvent state) {
                // State 1 shows a connecting popup, state 3 calls smartDismiss() on it and state 4 attaches a
                // runnable that finishes this activity. States 3 and 4 do nothing if no state 1
                // ever created the popup.
                switch (state.value) {
                    case 1:
                        if (null == loadingPopup) {
                            PopupOptions popupInfo = new PopupOptions();
                            popupInfo.navigationBarColor = getResources().getColor(R.color.colorPrimary);
                            // Back and outside taps cannot close it, so it stays until state 3 or
                            // 4 arrives.
                            popupInfo.dismissOnBackPressed = popupInfo.dismissOnTouchOutside = Boolean.FALSE;
                            LoadingPopupView popupView = new LoadingPopupView(ScanActivity.this, 0);
                            popupView.title = null;
                            popupView.setup();
                            popupView.loadingStyle = 1;
                            popupView.setup();
                            popupView.popupOptions = popupInfo;
                            loadingPopup = popupView;
                        }
                        // The title is reset and set up again on every state 1 before the popup is
                        // shown.
                        loadingPopup.title = getString(R.string.loading_connecting);
                        loadingPopup.setup();
                        loadingPopup.show();
                        break;
                    case 3:
                        if (null != loadingPopup) {
                            loadingPopup.smartDismiss();
                        }
                        break;
                    case 4:
                        if (loadingPopup != null) {
                            // The runnable is attached before dismiss(), so the activity finishes
                            // once the popup closes.
                            loadingPopup.dismissWithRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            };
                            loadingPopup.dismiss();
                        }

                        break;
                }
            }
        });
    }

    @Override
    public int getPaddingViewId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void initView() {
        deviceList = findViewById(R.id.device_list);

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        devices = new ArrayList<>();
        deviceAdapter = new BleScanDeviceAdapter(this, devices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(linearLayoutManager);
        deviceList.setAdapter(deviceAdapter);
        deviceList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void afterInit() {
        super.afterInit();

        // The position indexes devices, which the adapter also displays.
        deviceAdapter.onItemClickListener = new BleScanDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(2, devices.get(position)));
            }
        };

        // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu, so the scan items
        // match the new state.
        LiveEventBus.get("BleScanState", BaseEvent.class).observe(this, new Observer<BaseEvent>() {
            @Override
            public void onChanged(BaseEvent state) {
                bleState = state.value;
                invalidateOptionsMenu();
            }
        });

        deviceAdapter.onItemClickListener = new BleScanDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(2, devices.get(position)));
            }
        };

        // Each change shows the registry's devices again, in the order they were first found.
        LiveEventBus.get(BleDeviceRegistry.class).observe(this, new Observer<BleDeviceRegistry>() {
            @Override
            public void onChanged(BleDeviceRegistry bleDeviceRegistry) {
                // The registry's devices come from a map's values, so each key appears at most
                // once in the list.
                devices.clear();
                devices.addAll(bleDeviceRegistry.devices.values());
                deviceAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }


    /**
     * This screen takes no action on send state.
     */
    @Override
    public void observeBleSendState() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted after super.onCreate, once the base activity is set up.
        LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(7));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bluetooth_menu, menu);
        // States 1 and 2 show the stop item with a spinner. Any other value shows the start item
        // with no spinner.
        if (bleState != 1 && bleState != 2) {
            menu.findItem(R.id.scan_stop).setVisible(false);
            menu.findItem(R.id.scan_start).setVisible(true);
            menu.findItem(R.id.scan_progress).setActionView(null);
        } else {
            menu.findItem(R.id.scan_stop).setVisible(true);
            menu.findItem(R.id.scan_start).setVisible(false);
            menu.findItem(R.id.scan_progress).setActionView(R.layout.action_progress);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch still falls through to super.onOptionsItemSelected.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.scan_start) {
            // 检查BT是否打开
            scanDevices();
        } else if (id == R.id.scan_stop) {
            LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(1));
        }
        return super.onOptionsItemSelected(item);
    }

    public final void scanDevices() {
        // With Bluetooth off, only a toast is shown. The list is left as it is and no event is
        // posted.
        if (!DeviceStatusHelper.isBleEnabled(ScanActivity.this)){
            ToastUtils.show(R.string.status_disable_ble);
        }else {
            // Cleared before the scan request, so old devices disappear until the registry posts
            // again.
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy has run.
        LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(8));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan is requested every time the screen returns to the front. onPause posts the
        // matching code 1.
        scanDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveEventBus.get(DeviceEvent.class).post(new DeviceEvent(1));
    }

}
