/*
 * Adds the app update check to the base about screen. A click on the update row requests
 * "json/appVersion" and AppUpdateCheckCallback handles the reply. apkName is the cached app name
 * plus ".apk", so "X2Pro" becomes "X2Pro.apk".
 */
package com.valdalix.x2pro.ui.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

import com.hjq.http.EasyHttp;
import com.hjq.http.request.GetRequest;

import app.setting.update.AppUpdateCheckCallback;

import app.update.AppCache;

public class OtherActivity extends BaseOtherActivity {

    public String apkName;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        apkName = AppCache.getAppName(this) + ".apk";
    }

    @Override
    public void onClick(View v) {
        // The base class handles the email, website and manual rows and ignores this id, so a
        // single click never takes two actions.
        super.onClick(v);
        if (v.getId() == R.id.layout_app_update) {
            GetRequest request = EasyHttp.get(this);
            request.api("json/appVersion");
            request.request(new AppUpdateCheckCallback(this));
        }
    }

}
