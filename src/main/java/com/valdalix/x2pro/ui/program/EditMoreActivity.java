/*
 * Edits the detailed parameters of one ChargeSetting through a column of SettingItemView rows.
 * Tapping a row fills a single shared OptionsPickerView, built lazily by getPicker, with that
 * row's options and shows it on the row. The selection listener then switches on the row's view id
 * to write the picked value into chargeSetting and update the row text, and for currents it also
 * remembers the index on the ChargeMode constant. updateViews renders every row from the setting
 * and hides each row that the charge or discharge mask marks with a nonzero entry. In preset mode,
 * entered from StartChargeActivity, Save hands the setting back with result code 66; otherwise
 * Save stores it through ChargeSettingRepository, posts a ValueEvent and closes the screen.
 */
package com.valdalix.x2pro.ui.program;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;
import app.charger.CycleMode;
import app.event.ValueEvent;
import app.update.ChargeSettingRepository;
import app.picker.PickerOptions;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseActivity;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.customview.SettingItemView;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 编辑通道详细参数
 */
public class EditMoreActivity extends BaseActivity {

    /**
     * feedbackTypeItem and feedbackNumItem are edited through one two-column picker, so choosing
     * from either row sets the type and the count together.
     */
    public SettingItemView typeItem, chargeCurrentItem, dischargeItem, cycleCountItem, cycleModeItem, voltageItem, repeatItem, feedbackTypeItem, feedbackNumItem;
    /**
     * Shared by every row and created only in getPicker; each row handler calls getPicker() before
     * picker.show, so the field is set by the time it is used directly.
     */
    public OptionsPickerView picker;

    /**
     * Set from the PreSetting extra. It hides the type row, limits the other rows to items indices
     * 2, 3, 6 and 7, and makes Save return a result instead of storing the setting.
     */
    public boolean presetMode = false;
    public static final int DEFAULT_FLAG = 0;

    public ChargeSetting chargeSetting;

    /**
     * Rows whose visibility follows the masks; typeItem is shown or hidden separately.
     */
    public List<SettingItemView> items;
    /**
     * Holds the subscription of the save call; it is created in onCreate, and in onDestroy it is
     * disposed and set to null.
     */
    public CompositeDisposable disposables;

    @Override
    public int getLayoutId() {
        return R.layout.activity_program_edit_more;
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
        typeItem = findViewById(R.id.itemType);
        chargeCurrentItem = findViewById(R.id.typeCharge);
        dischargeItem = findViewById(R.id.itemCapacity);
        cycleCountItem = findViewById(R.id.typeCount);
        cycleModeItem = findViewById(R.id.typeMode);
        feedbackTypeItem = findViewById(R.id.itemSeries);
        feedbackNumItem = findViewById(R.id.itemQuantity);
        voltageItem = findViewById(R.id.typeVoltage);
        repeatItem = findViewById(R.id.typeRepeat);
        // Order matters: each row's position here is the index looked up in the charge and
        // discharge masks, namely 0 charge current, 1 discharge, 2 cycle count, 3 cycle mode, 4
        // feedback type, 5 feedback count, 6 voltage and 7 repeat.
        items = new ArrayList<>(Arrays.asList(chargeCurrentItem, dischargeItem, cycleCountItem, cycleModeItem, feedbackTypeItem, feedbackNumItem, voltageItem, repeatItem));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Defaults to false, so a launch without the flag edits the setting and saves it directly.
        presetMode = getIntent().getBooleanExtra("PreSetting", false);
        // Read under the ChargeSetting class name, the same key used wherever this setting is
        // passed between screens here; a missing extra gives a default setting.
        chargeSetting = getIntent().getParcelableExtra(ChargeSetting.class.getName());
        if (chargeSetting == null) {
            chargeSetting = new ChargeSetting();
        }

    }

    @Override
    public void afterInit() {
        // 添加监听器
        // 类型
        typeItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is read back from PreSetActivity here; the setting is replaced only when
                // onNewIntent delivers a new one.
                Intent intent = new Intent(EditMoreActivity.this, PreSetActivity.class);
                intent.putExtra(ChargeSetting.class.getName(), (Parcelable) chargeSetting);
                startActivity(intent);
            }
        });

        // 循环次数
        cycleCountItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored counts are 1-based while picker positions start at 0, so a cycleCount of
                // 3 preselects position 2. The voltage, current and repeat handlers below use the
                // same value-minus-one rule.
                int itemIndex = chargeSetting.cycleCount - 1;
                getPicker().setPicker(ChargeOptions.getInstance().getChannelCounts(), null, null);
                getPicker().setSelectedIndex(itemIndex);

                // The row passed to show comes back as v in the selection listener, whose id
                // decides which field the pick is written to.
                picker.show(cycleCountItem);
            }
        });

        // 充放电循环
        cycleModeItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf yields -1 when the stored cycle mode is not in getCycleModes().
                int modeIndex = ChargeOptions.getInstance().getCycleModes().indexOf(CycleMode.fromValue(chargeSetting.cycleMode));
                getPicker().setPicker(ChargeOptions.getInstance().getCycleModes(), null, null);
                getPicker().setSelectedIndex(modeIndex);

                picker.show(cycleModeItem);
            }
        });

        voltageItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int voltageIndex = chargeSetting.voltage - 1;
                getPicker().setPicker(ChargeOptions.getInstance().getShortVoltages(), null, null);
                getPicker().setSelectedIndex(voltageIndex);
                picker.show(voltageItem);
            }
        });

        // 反馈类型
        View.OnClickListener feedbackTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is looked up in the group that belongs to the stored type, which gives
                // its position in the second column.
                int typeIndex = ChargeOptions.getInstance().getBatteryTypes().indexOf(BatteryType.fromValue(chargeSetting.feedbackType));
                int numIndex = ChargeOptions.getInstance().getBatteryNumGroupsExt().get(typeIndex).indexOf(BatteryNum.fromValue(chargeSetting.feedbackNum));
                OptionsPickerView optionsPicker = getPicker();
                PickerOptions options = optionsPicker.pickerOptions;
                // Both positions are written into the picker options before the linked lists are
                // set, and the dismiss listener in getPicker resets them to 0 when the picker
                // closes.
                options.selectedOption1 = typeIndex;
                options.selectedOption2 = numIndex;
                optionsPicker.setSelectedIndex(typeIndex);
                picker.setPicker(ChargeOptions.getInstance().getBatteryTypes(), ChargeOptions.getInstance().getBatteryNumGroupsExt(), null);
                picker.show(feedbackTypeItem);
            }
        };
        feedbackTypeItem.setValueClickListener(feedbackTypeClick);

        // 反馈数量
        feedbackNumItem.setValueClickListener(feedbackTypeClick);

        // 充电电流
        chargeCurrentItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
                getPicker().setPicker(chargeMode.getCurrentOptions(), null, null);
                getPicker().setSelectedIndex(chargeSetting.chargeCurrent - 1);
                picker.show(chargeCurrentItem);
            }
        });

        // 放电电流 or 反馈电流
        dischargeItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FBDCHG edits the feedback current over the full current list; every other mode
                // edits the discharge current over the low list. The selection listener branches
                // the same way for the itemCapacity id.
                ChargeMode chargeMode = ChargeMode.fromValue(chargeSetting.chargeMode);
                if(chargeMode == ChargeMode.FBDCHG){
                    getPicker().setPicker(ChargeOptions.getInstance().getCurrentsFull(), null, null);
                    getPicker().setSelectedIndex(chargeSetting.feedbackCurrent - 1);
                } else {
                    getPicker().setPicker(ChargeOptions.getInstance().getCurrentsLow(), null, null);
                    getPicker().setSelectedIndex(chargeSetting.dischargeCurrent - 1);
                }
                picker.show(dischargeItem);
            }
        });

        // 循环次数
        repeatItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicker().setPicker(ChargeOptions.getInstance().getChannelCounts(), null, null);
                getPicker().setSelectedIndex(chargeSetting.repeatCount - 1);
                picker.show(repeatItem);
            }
        });
    }

    /**
     * 刷新当前界面
     */
    public final void updateViews() {
        // DJI batteries show the count label on its own; other types get the num_battery_label
        // string in front of it.
        String typeLabel = BatteryType.fromValue(chargeSetting.batteryType).label;
        String numLabel = BatteryType.fromValue(chargeSetting.batteryType) == BatteryType.DJI ? BatteryNum.fromValue(chargeSetting.batteryNum).label :
                getString(R.string.num_battery_label) + BatteryNum.fromValue(chargeSetting.batteryNum).label;
        // 设置电池类型显示
        typeItem.setTitleText(typeLabel + " " + numLabel);
        typeItem.setValueText(ChargeMode.fromValue(chargeSetting.chargeMode).label);

        // 设置充电电流显示
        chargeCurrentItem.setValueText(ChargeOptions.getInstance().getCurrentsFull().get(chargeSetting.chargeCurrent - 1).name);
        // 设置放电电流显示
        if(ChargeMode.fromValue(chargeSetting.chargeMode) == ChargeMode.FBDCHG) {
            dischargeItem.setValueText(ChargeOptions.getInstance().getCurrentsFull().get(chargeSetting.feedbackCurrent - 1).name);
        } else {
            dischargeItem.setValueText(ChargeOptions.getInstance().getCurrentsLow().get(chargeSetting.dischargeCurrent - 1).name);
        }
        cycleCountItem.setValueText(ChargeOptions.getInstance().getChannelCounts().get(chargeSetting.cycleCount - 1).name);
        cycleModeItem.setValueText(CycleMode.fromValue(chargeSetting.cycleMode).label);

        // 反馈
        feedbackTypeItem.setValueText(BatteryType.fromValue(chargeSetting.feedbackType).label);
        feedbackNumItem.setValueText(BatteryNum.fromValue(chargeSetting.feedbackNum).label);
        // 短路
        voltageItem.setValueText(ChargeOptions.getInstance().getShortVoltages().get(chargeSetting.voltage - 1).name);
        // 循环
        repeatItem.setValueText(ChargeOptions.getInstance().getChannelCounts().get(chargeSetting.repeatCount - 1).name);

        // In preset mode, indices other than 2, 3, 6 and 7 are always hidden and those four follow
        // the masks. Example: with chargeMask[3] = 0 and dischargeMask[3] = 2, the cycle mode row
        // is hidden.
        if (presetMode) {
            typeItem.setVisibility(View.GONE);
            int[] chargeMask = ChargeOptions.getChargeMask(chargeSetting);
            int[] dischargeMask = ChargeOptions.getDischargeMask(chargeSetting);

            for (int i = 0; i < items.size(); i++) {
                if (i != 2 && i != 3 && i != 6 && i != 7) {
                    items.get(i).setVisibility(View.GONE);
                } else {
                    // 选项不为0，表示项无效，不显示
                    if (chargeMask[i] != 0 || dischargeMask[i] != 0) {
                        items.get(i).setVisibility(View.GONE);
                    } else {
                        items.get(i).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            typeItem.setVisibility(View.VISIBLE);
            // Outside preset mode every row follows the masks: a nonzero entry at its index in
            // either mask hides the row, and zero in both shows it. Both masks need at least eight
            // entries, one per row.
            int[] chargeMask = ChargeOptions.getChargeMask(chargeSetting);
            int[] dischargeMask = ChargeOptions.getDischargeMask(chargeSetting);

            for (int i = 0; i < items.size(); i++) {
                if (chargeMask[i] != 0 || dischargeMask[i] != 0) {
                    items.get(i).setVisibility(View.GONE);
                } else {
                    items.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the picker once and returns the same instance afterwards. The selection listener
     * works out what was picked from the id of the row the picker was shown on, and each branch
     * reads the chosen entry by options1 from the list it names.
     */
    public OptionsPickerView getPicker() {
        if (picker == null) {
            OnOptionsSelectListener listener = new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    int id = v.getId();
                    if (id == R.id.typeCount) {
                        cycleCountItem.setValueText(ChargeOptions.getInstance().getChannelCounts().get(options1).name);
                        // Stores the entry's value rather than its position, which keeps the
                        // 1-based convention that the click handlers undo with minus one.
                        chargeSetting.cycleCount = ChargeOptions.getInstance().getChannelCounts().get(options1).value;

                    } else if (id == R.id.typeMode) {
                        cycleModeItem.setValueText(ChargeOptions.getInstance().getCycleModes().get(options1).label);
                        chargeSetting.cycleMode = ChargeOptions.getInstance().getCycleModes().get(options1).value;

                    } else if (id == R.id.typeVoltage) {
                        voltageItem.setValueText(ChargeOptions.getInstance().getShortVoltages().get(options1).name);
                        chargeSetting.voltage = ChargeOptions.getInstance().getShortVoltages().get(options1).value;

                    } else if (id == R.id.itemQuantity || id == R.id.itemSeries) {
                        feedbackTypeItem.setValueText(ChargeOptions.getInstance().getBatteryTypes().get(options1).label);
                        chargeSetting.feedbackType = ChargeOptions.getInstance().getBatteryTypes().get(options1).value;
                        feedbackNumItem.setValueText(ChargeOptions.getInstance().getBatteryNumGroupsExt().get(options1).get(option2).label);
                        chargeSetting.feedbackNum = ChargeOptions.getInstance().getBatteryNumGroupsExt().get(options1).get(option2).value;

                    } else if (id == R.id.typeCharge) {
                        chargeCurrentItem.setValueText(ChargeOptions.getInstance().getCurrentsFull().get(options1).name);
                        chargeSetting.chargeCurrent = ChargeOptions.getInstance().getCurrentsFull().get(options1).value;
                        // StartChargeActivity's picker listeners write this same field on the mode
                        // constant.
                        ChargeMode.fromValue(chargeSetting.chargeMode).currentIndex = options1;

                    } else if (id == R.id.itemCapacity) {
                        // dischargeCurrentIndex is updated for both the discharge current and the feedback
                        // current, so the two modes share this slot.
                        ChargeMode.fromValue(chargeSetting.chargeMode).dischargeCurrentIndex = options1;
                        if(ChargeMode.fromValue(chargeSetting.chargeMode) == ChargeMode.FBDCHG) {
                            chargeSetting.feedbackCurrent = ChargeOptions.getInstance().getCurrentsFull().get(options1).value;
                            dischargeItem.setValueText(ChargeOptions.getInstance().getCurrentsFull().get(options1).name);
                        } else {
                            chargeSetting.dischargeCurrent = ChargeOptions.getInstance().getCurrentsLow().get(options1).value;
                            dischargeItem.setValueText(ChargeOptions.getInstance().getCurrentsLow().get(options1).name);
                        }

                    } else if (id == R.id.typeRepeat) {
                        repeatItem.setValueText(ChargeOptions.getInstance().getChannelCountsAlt().get(options1).name);
                        chargeSetting.repeatCount = ChargeOptions.getInstance().getChannelCountsAlt().get(options1).value;
                    }
                }
            };
            PickerOptions pickOptions;
            pickOptions = new PickerOptions(1);
            pickOptions.context = this;
            pickOptions.optionSelectedListener = listener;
            pickOptions.label = "";
            pickOptions.textSize = 15;
            pickOptions.dividerColor = 0xff000000;
            pickOptions.titleBgColor = 0xFFFFFFFF;
            pickOptions.bgColor = 0xFF444444;
            pickOptions.submitColor = 0xFFCCCCCC;
            pickOptions.cancelColor = 0xFFFFFFFF;
            pickOptions.titleColor = 0xffffffff;
            pickOptions.textColorCenter = getResources().getColor(R.color.appThemeColor);
            pickOptions.centerLabel = false;
            pickOptions.title = "";
            pickOptions.cancelText = "";
            pickOptions.submitText = "";
            pickOptions.dialogMode = false;
            pickOptions.dimColor = 0x66000000;
            pickOptions.contentContainer = getWindow().getDecorView().findViewById(android.R.id.content);
            picker = new OptionsPickerView<>(pickOptions);
            // 关闭时选中位置归零
            picker.dismissListener = new OnDismissListener() {
                @Override
                public void onDismiss(Object data) {
                    OptionsPickerView optionsPicker = picker;
                    PickerOptions options = optionsPicker.pickerOptions;
                    options.selectedOption1 = 0;
                    options.selectedOption2 = 0;
                    options.selectedOption3 = 0;
                    optionsPicker.setSelectedIndex(0);

                }
            };

        } // end if (picker == null)
        return picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Created before updateViews and before any save can subscribe to it.
        disposables = new CompositeDisposable();
        updateViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        // Disposing the save subscription before teardown stops its callbacks from posting the
        // event or finishing the screen afterwards.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDestroy();

    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        String key = ChargeSetting.class.getName();

        // The incoming intent replaces the setting under the class-name key, while presetMode
        // keeps the value read in initData.
        chargeSetting = intent.getParcelableExtra(key);
        updateViews();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_bar_save) {
            // Returns the setting under the class-name key with code 66, which
            // StartChargeActivity's launcher checks before taking the setting.
            if (presetMode) {
                Intent intent = new Intent();
                intent.putExtra(ChargeSetting.class.getName(), (Parcelable) chargeSetting);
                setResult(66, intent);
                finish();
            } else {
                // A null chargeId marks a setting that has not been stored yet, so only then is
                // createDate set; updateDate is stamped on every save.
                if (chargeSetting.chargeId == null) {
                    chargeSetting.createDate = new Date();
                }
                chargeSetting.updateDate = new Date();
                ChargeSettingRepository.getInstance().insertSetting(chargeSetting).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added only while the container is live; after onDestroy has disposed it
                        // and set it to null, a late subscription is not tracked.
                        if (disposables != null && !disposables.isDisposed()) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onComplete() {
                        // 发送事件
                        LiveEventBus.get(ValueEvent.class).post(new ValueEvent<>(0, chargeSetting));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(R.string.data_save_failure);
                    }
                });
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
