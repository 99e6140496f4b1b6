/*
 * Lets the user pick battery type, cell count and charge mode for a ChargeSetting. The setting is
 * either the one passed in the intent or a new one. onCreate turns the setting's stored values
 * into picker indexes and uses the first entry wherever a value is not offered. onItemChanged then
 * copies each new pick back into the setting. The edit button hands the setting to
 * EditMoreActivity and closes this screen.
 */
package com.valdalix.x2pro.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseActivity;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.customview.LevelThreePickView;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;

public class PreSetActivity extends BaseActivity implements LevelThreePickView.ThreePickChangeListener {
    public LevelThreePickView pickView;
    public Button editButton;
    /**
     * Never null once initData has run, and changed in place by onItemChanged.
     */
    public ChargeSetting setting;

    @Override
    public void onItemChanged(int firstIndex, int secondIndex, int thirdIndex, BatteryType batteryType,
                              BatteryNum batteryNum, ChargeMode chargeMode) {
        setting.batteryType = batteryType.value;
        setting.batteryNum = batteryNum.value;
        setting.chargeMode = chargeMode.value;
        // Both currents come from the chosen mode's own option lists at that mode's current
        // indexes, and feedbackCurrent takes the same value as dischargeCurrent.
        setting.chargeCurrent = chargeMode.getCurrentOptions().get(chargeMode.getCurrentIndex()).value;
        setting.dischargeCurrent = chargeMode.getDischargeCurrentOptions().get(chargeMode.getDischargeCurrentIndex()).value;
        setting.feedbackCurrent = chargeMode.getDischargeCurrentOptions().get(chargeMode.getDischargeCurrentIndex()).value;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int getPaddingViewId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_settings;
    }

    @Override
    public void initView() {
        pickView = findViewById(R.id.picker);
        editButton = findViewById(R.id.edit_more);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Without the extra a new ChargeSetting is used, so later steps such as onCreate can read
        // setting without a null check.
        setting = getIntent().getParcelableExtra(ChargeSetting.class.getName());
        if (setting == null) {
            setting = new ChargeSetting();
        }
    }

    @Override
    public void afterInit() {
        pickView.setOnItemChangedListener(this);
        // The setting is sent with every change the picker has made so far, and not only with the
        // values it opened with.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreSetActivity.this, EditMoreActivity.class);
                intent.putExtra("PreSetting", false);
                intent.putExtra(ChargeSetting.class.getName(), (Parcelable) setting);
                startActivity(intent);
                // Closing this screen once EditMoreActivity is started means that going back does
                // not return here.
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar may be absent, so the up arrow is enabled only when there is one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // These flags record whether the stored battery type or cell count had to be replaced by
        // the first entry.
        boolean typeFellBack = false, countFellBack = false;
        // The stored value becomes an enum and is looked up in the offered list. For example, a
        // battery type that is missing from getBatteryTypeList gives -1, and the first type is
        // used instead.
        int firstIndex = ChargeOptions.getInstance().getBatteryTypeList().indexOf(BatteryType.fromValue(setting.batteryType));
        // 若不可用, 则直接选择第一个
        if (firstIndex == -1) {
            firstIndex = 0;
            typeFellBack = true;
        }
        // Cell counts and charge modes are grouped per battery type, so both lists are picked by
        // firstIndex, including when that index is a fallback.
        List<BatteryNum> batteryNums = ChargeOptions.getInstance().getBatteryNumGroups().get(firstIndex);
        int secondIndex = batteryNums.indexOf(BatteryNum.fromValue(setting.batteryNum));
        if (secondIndex == -1) {
            secondIndex = 0;
            countFellBack = true;
        }
        List<ChargeMode> chargeModes = ChargeOptions.getInstance().getChargeTypeGroups().get(firstIndex);
        int thirdIndex = chargeModes.indexOf(ChargeMode.fromValue(setting.chargeMode));
        if (thirdIndex == -1) {
            thirdIndex = 0;
        }
        // The three indexes are assigned before loadData is called, so they are in place when it
        // runs.
        pickView.firstIndex = firstIndex;
        pickView.secondIndex = secondIndex;
        pickView.thirdIndex = thirdIndex;
        pickView.loadData();
        // Confirmation is asked for when the setting has no chargeId, or when its type or cell
        // count fell back. A charge mode that fell back does not cause it on its own.
        boolean needConfirm = setting.chargeId == null || typeFellBack || countFellBack;
        pickView.setNeedConfirmTypeAndCell(needConfirm);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
