package com.valdalix.x2pro.ui.home.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.charger.ChargingInfo;

import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseViewModel;

public class ChargingViewModel extends BaseViewModel {

    public MutableLiveData<ChargingInfo> chargingInfo;

    /**
     * Created lazily on the first call and seeded with a ChargingInfo built from
     * BaseApplication.selectedChannel. Later calls return the same instance.
     */
    public MutableLiveData<ChargingInfo> getChargingInfo() {
        if (chargingInfo == null) {
            chargingInfo = new MutableLiveData<ChargingInfo>();
            chargingInfo.setValue(new ChargingInfo(BaseApplication.selectedChannel));
        }
        return chargingInfo;
    }
}
