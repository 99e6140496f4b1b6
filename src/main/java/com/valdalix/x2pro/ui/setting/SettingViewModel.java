package com.valdalix.x2pro.ui.setting;

import androidx.lifecycle.MutableLiveData;

import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseViewModel;

import app.charger.DeviceSetting;
import app.charger.DeviceVersion;

public class SettingViewModel extends BaseViewModel {

    public MutableLiveData<DeviceSetting> settings;

    public MutableLiveData<DeviceVersion> deviceInfo;

    /**
     * settings is seeded with a DeviceSetting for the current selectedChannel, so observers receive a
     * non-null value before any device data arrives.
     */
    public MutableLiveData<DeviceSetting> getSettings() {
        if (settings == null) {
            settings = new MutableLiveData<>();
            settings.setValue(new DeviceSetting(BaseApplication.selectedChannel));
        }
        return settings;
    }

}
