/*
 * Lets the user review a ChargeSetting received under the CHARGE_SETTING extra, adjust its
 * currents (or its feedback battery and current) on a picker, and start charging through a
 * confirmation dialog. initData seeds the setting's currents from the indices remembered on its
 * ChargeMode. bindData then shows the type, count and mode labels and sets up the picker columns
 * for the mode: charge and discharge current for CYCLE; feedback type, count and current for
 * FBDCHG; discharge current for DISCHARGE; and the mode's own charge current otherwise. Picker
 * changes are written straight into chargeSetting, and the chosen indices go into fields of the
 * ChargeMode constants, which EditMoreActivity also writes, so the last choice is reselected next
 * time. The More menu opens EditMoreActivity in preset mode, and its result code 66 replaces
 * chargeSetting.
 */
package com.valdalix.x2pro.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;
import app.charger.PickItem;
import holder.ObjectHolder;
import listener.ConfirmListener;
import popup.PopupOptions;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseActivity;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.customview.GTPickerView;
import com.valdalix.x2pro.customview.PickerFirstListener;
import com.valdalix.x2pro.customview.SecondColumnSelectListener;
import com.valdalix.x2pro.customview.ThirdColumnSelectListener;
import com.valdalix.x2pro.dialog.ConfirmStartDialog;
import com.valdalix.x2pro.ui.program.EditMoreActivity;

import java.util.List;

/**
 * 选择充电相关参数
 */
public class StartChargeActivity extends BaseActivity {

    public TextView batteryTypeView;
    public TextView batteryNumView;
    public TextView chargeModeView;
    public Button startButton;
    public GTPickerView pickerView;
    /**
     * The setting under edit. onNewIntent and the EditMoreActivity result replace it outright, and
     * the Start button reads it at click time, so whichever object is here when tapped is the one
     * confirmed.
     */
    public ChargeSetting chargeSetting;

    /**
     * Registered in initData; onOptionsItemSelected launches EditMoreActivity through it, so
     * initData has to have run before the More item is used.
     */
    public ActivityResultLauncher<Intent> launcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_charge;
    }

    @Override
    public int getPaddingViewId() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void initView() {
        batteryTypeView = findViewById(R.id.tv_battery_type);
        batteryNumView = findViewById(R.id.tv_battery_num);
        chargeModeView = findViewById(R.id.tv_charge_mode);

        startButton = findViewById(R.id.bt_start_charge);
        pickerView = findViewById(R.id.pickerView);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra yields null, which is replaced by a default ChargeSetting, so the mode
        // lookup below has a setting to read.
        chargeSetting = getIntent().getParcelableExtra("CHARGE_SETTING");
        Log.e(className,"" + chargeSetting);
        if (chargeSetting == null) {
            chargeSetting = new ChargeSetting();
        }
        // The currents that arrived with the setting are overwritten by the options at the mode's
        // remembered indices; for example, a remembered current index of 2 takes the value of the
        // third entry of getCurrentOptions().
        ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
        chargeSetting.chargeCurrent = chargeMode.getCurrentOptions().get(chargeMode.getCurrentIndex()).value;
        chargeSetting.dischargeCurrent = chargeMode.getDischargeCurrentOptions().get(chargeMode.getDischargeCurrentIndex()).value;
        // The feedback current is seeded from the same discharge-current option as
        // dischargeCurrent, not from a list of its own.
        chargeSetting.feedbackCurrent = chargeMode.getDischargeCurrentOptions().get(chargeMode.getDischargeCurrentIndex()).value;
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                // 66 is the code EditMoreActivity sets when saving in preset mode; any other code,
                // such as the cancel code from a back press, keeps the current setting.
                if (((ActivityResult) result).getResultCode() == 66) {
                    Intent intent = ((ActivityResult) result).getData();
                    if (intent != null) {
                        String key = ChargeSetting.class.getName();
                        // The setting comes back under the class-name key EditMoreActivity writes.
                        // Only the field changes here, and the Start button reads this new object
                        // on its next tap.
                        chargeSetting = intent.getParcelableExtra(key);
                    }
                }
            }
        });
    }

    @Override
    public void afterInit() {
        // The dialog and its ConfirmListener get the same setting object, taken when the button is
        // tapped rather than when this listener is installed, so picker edits and results returned
        // from EditMoreActivity are included.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeSetting setting = chargeSetting;
                PopupOptions popupOptions = new PopupOptions();
                ConfirmStartDialog dialog = new ConfirmStartDialog(StartChargeActivity.this, R.layout.dialog_confirm_start, setting);
                dialog.popupOptions = popupOptions;
                ConfirmListener confirmListener = new ConfirmListener(StartChargeActivity.this, dialog, setting);
                dialog.cancelListener = null;
                dialog.confirmListener = confirmListener;
                dialog.show();
            }
        });
    }

    /**
     * Fills the labels and sets up pickerView for the setting's mode; it runs from onCreate and
     * again from onNewIntent. Each branch installs its own OnItemChangedListener that writes the
     * picked values into chargeSetting.
     */
    public final void bindData() {
        // Reached with null when onNewIntent delivers an intent without CHARGE_SETTING; the screen
        // then closes instead of binding.
        if (chargeSetting == null) {
            finish();
            return;
        }
        batteryTypeView.setText(BatteryType.fromValue(chargeSetting.batteryType).label);
        batteryNumView.setText(BatteryNum.fromValue(chargeSetting.batteryNum).label);
        chargeModeView.setText(ChargeMode.fromValue(chargeSetting.chargeMode).label);

        // CYCLE
        if (chargeSetting.chargeMode == ChargeMode.CYCLE.value) {
            // Both columns start at the indices remembered on ChargeMode.CYCLE, and the listener
            // writes back to the same fields, so reopening the screen restores the last picks. The
            // first column lists the full current range and the second the low range.
            int cycleIndex = ChargeMode.CYCLE.getCurrentIndex();
            int dischargeCurrentIndex = ChargeMode.CYCLE.getDischargeCurrentIndex();
            pickerView.setLabels(getString(R.string.charging_current), getString(R.string.discharge_current), "");
            pickerView.setSelectedIndices(cycleIndex, dischargeCurrentIndex, 0);
            pickerView.setData(ChargeOptions.getInstance().getCurrentsFull(), ChargeOptions.getInstance().getCurrentsLow(), null);
            pickerView.setOnItemChangedListener(new GTPickerView.OnItemChangedListener() {
                @Override
                public void onItemChanged(int col1Index, int col2Index, int col3Index, Object col1, Object col2, Object col3) {
                    chargeSetting.chargeCurrent = ((PickItem)col1).value;
                    chargeSetting.dischargeCurrent = ((PickItem)col2).value;
                    ChargeMode.CYCLE.currentIndex = col1Index;
                    ChargeMode.CYCLE.dischargeCurrentIndex = col2Index;
                }
            });
        } else if (chargeSetting.chargeMode == ChargeMode.FBDCHG.value) {
            pickerView.setLabels(getString(R.string.feedback_battery_type), getString(R.string.feedback_battery_version), getString(R.string.discharge_current));
            // Start positions come from looking up the stored feedback type and count in the
            // option lists; the count is searched in the group that belongs to the found type.
            int batteryIndex = ChargeOptions.getInstance().getBatteryTypes().indexOf(BatteryType.fromValue(chargeSetting.feedbackType));
            int versionIndex = ChargeOptions.getInstance().getBatteryNumGroupsExt().get(batteryIndex).indexOf(BatteryNum.fromValue(chargeSetting.feedbackNum));
            int dischargeCurrentIndex = ChargeMode.FBDCHG.getDischargeCurrentIndex();
            // Called before the wheels are filled, because the wheels then read their start
            // positions back from firstIndex, secondIndex and thirdIndex.
            pickerView.setSelectedIndices(batteryIndex, versionIndex, dischargeCurrentIndex);
            List<BatteryType> batteryTypes = ChargeOptions.getInstance().getBatteryTypes();
            List<List<BatteryNum>> batteryNumGroups = ChargeOptions.getInstance().getBatteryNumGroupsExt();
            List<PickItem> currents = ChargeOptions.getInstance().getAllCurrents();
            // Unlike the other branches, this one fills the wheels directly instead of calling
            // setData, so the second wheel can be given the count group of the selected type.
            pickerView.firstWheel.setAdapter(new ObjectHolder(batteryTypes));
            pickerView.firstWheel.setCurrentItem(pickerView.firstIndex);
            // A null group list or current list hides that column together with its label instead
            // of showing an empty wheel.
            if (batteryNumGroups != null) {
                pickerView.secondWheel.setVisibility(View.VISIBLE);
                pickerView.secondWheel.setAdapter(new ObjectHolder(batteryNumGroups.get(pickerView.firstIndex)));
                pickerView.secondWheel.setCurrentItem(pickerView.secondIndex);
            } else {
                pickerView.label2.setVisibility(View.GONE);
                pickerView.secondWheel.setVisibility(View.GONE);
            }
            if (currents != null) {
                pickerView.thirdWheel.setAdapter(new ObjectHolder(currents));
                pickerView.thirdWheel.setCurrentItem(pickerView.thirdIndex);
            } else {
                pickerView.label3.setVisibility(View.GONE);
                pickerView.thirdWheel.setVisibility(View.GONE);
            }
            pickerView.firstWheel.setOnItemSelectedListener(new PickerFirstListener(pickerView, batteryTypes, batteryNumGroups, currents));
            pickerView.secondWheel.setOnItemSelectedListener(new SecondColumnSelectListener(pickerView, batteryNumGroups, batteryTypes, currents));
            pickerView.thirdWheel.setOnItemSelectedListener(new ThirdColumnSelectListener(pickerView, currents, batteryTypes, batteryNumGroups));
            pickerView.setOnItemChangedListener(new GTPickerView.OnItemChangedListener() {
                @Override
                public void onItemChanged(int col1Index, int col2Index, int col3Index, Object col1, Object col2, Object col3) {
                    // Type and count live only in the setting. Only the current column's index is
                    // remembered on the mode, as dischargeCurrentIndex.
                    chargeSetting.feedbackType = ((BatteryType) col1).value;
                    chargeSetting.feedbackNum = ((BatteryNum) col2).value;
                    chargeSetting.feedbackCurrent = ((PickItem) col3).value;
                    ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
                    chargeMode.dischargeCurrentIndex = col3Index;
                }
            });
        } else if (chargeSetting.chargeMode == ChargeMode.DISCHARGE.value) {
            pickerView.setLabels(getString(R.string.discharge_current), "","");
            // Only one column is used; the unused second and third indices are 0 and their data is
            // null.
            pickerView.setSelectedIndices(ChargeMode.DISCHARGE.getDischargeCurrentIndex(), 0, 0);
            pickerView.setData(ChargeOptions.getInstance().getCurrentsLow(), null, null);
            pickerView.setOnItemChangedListener(new GTPickerView.OnItemChangedListener() {
                @Override
                public void onItemChanged(int col1Index, int col2Index, int col3Index, Object col1, Object col2, Object col3) {
                    // The discharge row index is kept in dischargeCurrentIndex, the same slot
                    // EditMoreActivity writes for this row.
                    chargeSetting.dischargeCurrent = ((PickItem)col1).value;
                    ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
                    chargeMode.dischargeCurrentIndex = col1Index;
                }
            });
        } else {
            // Any other mode offers its own current list, starting at its remembered current
            // index.
            ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
            List<PickItem> currentOptions = chargeMode.getCurrentOptions();
            pickerView.setLabels(getString(R.string.charging_current), "", "");
            pickerView.setSelectedIndices(chargeMode.getCurrentIndex(), 0, 0);
            pickerView.setData(currentOptions, null, null);
            pickerView.setOnItemChangedListener(new GTPickerView.OnItemChangedListener() {
                @Override
                public void onItemChanged(int col1Index, int col2Index, int col3Index, Object col1, Object col2, Object col3) {
                    chargeSetting.chargeCurrent = ((PickItem)col1).value;
                    // Writes the index to the mode constant captured when this branch was bound.
                    chargeMode.currentIndex = col1Index;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Binding runs after super.onCreate and expects pickerView and chargeSetting to have been
        // set by initView and initData by then.
        bindData();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the setting outright; with no extra the field becomes null and
        // bindData finishes the screen.
        chargeSetting = intent.getParcelableExtra("CHARGE_SETTING");
        bindData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_start_charge, menu);
        // The More item appears only if some index among 2, 3, 6 and 7 is zero in both masks.
        // These are the cycle count, cycle mode, voltage and repeat positions of
        // EditMoreActivity's rows, the only rows it can show in preset mode, so More is hidden
        // when that screen would show none. Example: nonzero entries at 2, 3 and 6 but zeros at 7
        // in both masks still show More.
        int[] chargeMask = ChargeOptions.getChargeMask(chargeSetting);
        int[] dischargeMask = ChargeOptions.getDischargeMask(chargeSetting);
        boolean showMore = false;
        // The loop runs over the charge mask's length and indexes the discharge mask with the same
        // i, so both masks are expected to be at least that long.
        for (int i = 0; i < chargeMask.length; i++) {
            if(i == 2 || i == 3 || i == 6 || i == 7) {
                if(chargeMask[i] == 0 && dischargeMask[i] == 0) {
                    showMore = true;
                    break;
                }
            } else {
                continue;
            }
        }
        MenuItem menuItem = menu.findItem(R.id.action_more);
        menuItem.setVisible(showMore);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_more) {
            Intent intent = new Intent(StartChargeActivity.this, EditMoreActivity.class);
            intent.putExtra(ChargeSetting.class.getName(), (Parcelable) chargeSetting);
            // PreSetting puts EditMoreActivity in preset mode, where Save returns the setting with
            // result 66 instead of storing it.
            intent.putExtra("PreSetting",true);
            // CLEAR_TOP with SINGLE_TOP lets an existing EditMoreActivity above this one receive
            // the intent through onNewIntent instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launcher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
