/*
 * Shows live charging data for the selected channel and sends a 20-byte command from a button.
 * ChargingInfo events from LiveEventBus are filtered by channel and pushed into the ViewModel's
 * LiveData, whose observer redraws the dial, status text, info rows and per-cell voltage area.
 * initView must run before initData, which builds the cell lists from the view fields and creates
 * the ViewModel, and initData before afterRestore, whose bus observer writes to that ViewModel.
 * The typeApplied flag keeps cell visibility and battery type from being reapplied on every
 * update; hiding or showing the fragment, or a DeviceEvent with value 6, clears it.
 */
package com.valdalix.x2pro.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargingInfo;
import app.event.DeviceEvent;
import app.update.PacketCodec;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseFragment;
import com.valdalix.x2pro.customview.BatteryView;
import com.valdalix.x2pro.customview.ChargeItemView;
import com.valdalix.x2pro.customview.ChargeView;
import com.valdalix.x2pro.ui.home.viewmodel.ChargingViewModel;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChargingFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;

    public ChargeView chargeView;               // 充电视图
    public TextView statusText;                 // 状态文本

    public Button actionButton;                 // 操作按钮

    public ChargeItemView typeItem, cellItem, capacityItem, currentItem, voltageItem, cycleItem, temperatureItem; // 充电项视图

    public LinearLayout detailLayout, levelLayout; // 细节布局和电平布局

    public BatteryView cellView1, cellView2, cellView3, cellView4, cellView5, cellView6; // 电池视图
    public TextView cellVoltage1, cellVoltage2, cellVoltage3, cellVoltage4, cellVoltage5, cellVoltage6; // 电池电压文本

    public List<BatteryView> batteryViews;      // 电池视图集合
    public List<TextView> voltageTexts;         // 电压文本集合
    /**
     * Rebuilt from the six voltageCell fields on every ChargingInfo, in cell order, so index i
     * matches batteryViews and voltageTexts at i.
     */
    public List<Integer> batteryLevels;         // 电池电平集合

    /**
     * True once the visible cell count and battery type have been applied to the cell views; while
     * true, updates only refresh levels and texts.
     */
    public boolean typeApplied;

    public ChargingViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_charging;
    }

    @Override
    public void afterRestore() {
        // Observed with the view lifecycle owner, so delivery stops when the fragment's view is
        // destroyed.
        LiveEventBus.get(ChargingInfo.class).observe(getViewLifecycleOwner(), chargingInfo -> {
            // Only infos whose channel equals BaseApplication.selectedChannel reach the
            // ViewModel. All others are dropped.
            if (chargingInfo.channel == BaseApplication.selectedChannel) {
                viewModel.getChargingInfo().setValue(chargingInfo.copy());
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unset bytes stay zero. The first byte is 0xBB only when selectedChannel is 1, and
                // 0xBC for any other value.
                byte[] packet = new byte[20];
                if (BaseApplication.selectedChannel == 1)
                    packet[0] = (byte) 0xBB;
                else
                    packet[0] = (byte) 0xBC;

                // Bytes 1 and 2 are fixed and are written before appendChecksum runs; the packet
                // is posted only after the checksum step.
                packet[1] = (byte) 0x03;
                packet[2] = (byte) 0x01;

                PacketCodec.appendChecksum(packet);
                PacketCodec.postChargeEvent(packet);
            }
        });

        // Value 6 clears typeApplied so the next ChargingInfo reapplies cell visibility and
        // battery type; other values are ignored here.
        LiveEventBus.get(DeviceEvent.class).observe(getViewLifecycleOwner(), deviceEvent -> {
            if (deviceEvent.value == 6) {
                typeApplied = false;
            }
        });
    }

    @Override
    public void initData(Context context, @Nullable Bundle savedInstanceState) {
        // Wraps the six cell views and six voltage texts in index order; the fields must already
        // be set by initView, or the lists hold nulls and the observer's loops fail.
        batteryViews = new ArrayList<>(Arrays.asList(cellView1, cellView2, cellView3, cellView4, cellView5, cellView6));
        voltageTexts = new ArrayList<>(Arrays.asList(cellVoltage1, cellVoltage2, cellVoltage3, cellVoltage4, cellVoltage5, cellVoltage6));

        // Scoped to this fragment, so the LiveData lives as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(ChargingViewModel.class);

        // Runs on each setValue from the bus observer in afterRestore and redraws every view from
        // that one ChargingInfo.
        viewModel.getChargingInfo().observe(getViewLifecycleOwner(), chargingInfo -> {
            batteryLevels = new ArrayList<>(Arrays.asList(chargingInfo.voltageCell1, chargingInfo.voltageCell2, chargingInfo.voltageCell3,
                    chargingInfo.voltageCell4, chargingInfo.voltageCell5, chargingInfo.voltageCell6));

            // 获取充电信息
            chargeView.setTime(chargingInfo.chargeSecond);
            chargeView.setProgress(chargingInfo.percent);
            String mode = "";
            // 0, 1 and 2 select the charging, feedback and discharging strings; any other value
            // leaves mode empty, so the status shows only the mode label and a trailing space.
            if (chargingInfo.chargeOrDischarge == 0) {
                mode = getString(R.string.charging);
            } else if (chargingInfo.chargeOrDischarge == 1) {
                mode = getString(R.string.feedback);
            } else if (chargingInfo.chargeOrDischarge == 2) {
                mode = getString(R.string.discharging);
            }

            ChargeMode chargeMode = ChargeMode.fromValue(chargingInfo.chargeMode);
            statusText.setText(chargeMode.label + " " + mode);

            // 设置电池信息
            typeItem.setValueText(BatteryType.fromValue(chargingInfo.batteryType).label);
            cellItem.setValueText(BatteryNum.fromValue(chargingInfo.batteryCell).label);
            capacityItem.setValueText(chargingInfo.capacity + "mAh");
            // The current is divided by 100, then cast to float and divided by 10: an integral
            // value of 2350 gives 23, then 2.3, shown as 2.3A.
            currentItem.setValueText(String.format(Locale.getDefault(), "%.1fA", (float) (chargingInfo.chargeCurrent / 100) / 10));
            // Divided by 1000 with two decimals: 12600 gives 12.60V.
            voltageItem.setValueText(String.format(Locale.getDefault(), "%.2fV", chargingInfo.totalVoltage / 1000.0f));
            cycleItem.setValueText(chargingInfo.cycleCount + "");

            // -1 shows a dash instead of a reading; any other value is shown in °C and converted
            // to °F, e.g. 25 gives 25°C 77°F.
            if (chargingInfo.chargerTemperature == -1)
                temperatureItem.setValueText("-");
            else
                temperatureItem.setValueText(chargingInfo.chargerTemperature + "°C " + ((9 * chargingInfo.chargerTemperature / 5) + 32) + "°F");

            // 检查是否需要显示电压等级
            if (chargingInfo.needShowPerVoltage) {
                detailLayout.setVisibility(View.VISIBLE);
                levelLayout.setVisibility(View.VISIBLE);

                if (!typeApplied) {
                    int cellCount = chargingInfo.batteryCell;
                    // Keeps the cell count in 0..6: 8 becomes 6, 0 or a negative becomes 0, and 4
                    // leaves cells 0 to 3 visible and cells 4 and 5 gone.
                    if (cellCount > 6) cellCount = 6;
                    else if (cellCount <= 0 || cellCount > 6) cellCount = 0;

                    for (int i = 0; i < 6; i++) {
                        if (i < cellCount) {
                            batteryViews.get(i).setVisibility(View.VISIBLE);
                            voltageTexts.get(i).setVisibility(View.VISIBLE);
                        } else {
                            batteryViews.get(i).setVisibility(View.GONE);
                            voltageTexts.get(i).setVisibility(View.GONE);
                        }
                        batteryViews.get(i).setBatteryType(chargingInfo.batteryType);
                    }

                    typeApplied = true;
                }

                // Runs on every update and sets all six levels and texts, hidden cells included; a
                // level of 3850 reads 3.85v.
                for (int j = 0; j < 6; j++) {
                    batteryViews.get(j).setBatteryLevel(batteryLevels.get(j));
                    voltageTexts.get(j).setText(String.format(Locale.getDefault(), "%.2fv", batteryLevels.get(j) / 1000.0f));
                }

            } else {
                detailLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initView(View view) {
        chargeView = view.findViewById(R.id.charge_circle);
        statusText = view.findViewById(R.id.tv_status);

        actionButton = view.findViewById(R.id.btn_charge);

        typeItem = view.findViewById(R.id.item_type);
        cellItem = view.findViewById(R.id.item_power);
        capacityItem = view.findViewById(R.id.item_capacity);
        currentItem = view.findViewById(R.id.item_charge_current);
        voltageItem = view.findViewById(R.id.item_Real_time_voltage);
        cycleItem = view.findViewById(R.id.item_cycle);
        temperatureItem = view.findViewById(R.id.item_temp);


        detailLayout = view.findViewById(R.id.bat_detail);
        levelLayout = view.findViewById(R.id.bat_level);

        // 初始化 BatteryView
        cellView1 = view.findViewById(R.id.battery_cell_1);
        cellView2 = view.findViewById(R.id.battery_cell_2);
        cellView3 = view.findViewById(R.id.battery_cell_3);
        cellView4 = view.findViewById(R.id.battery_cell_4);
        cellView5 = view.findViewById(R.id.battery_cell_5);
        cellView6 = view.findViewById(R.id.battery_cell_6);
        cellVoltage1 = view.findViewById(R.id.tv_cell_voltage_1);
        cellVoltage2 = view.findViewById(R.id.tv_cell_voltage_2);
        cellVoltage3 = view.findViewById(R.id.tv_cell_voltage_3);
        cellVoltage4 = view.findViewById(R.id.tv_cell_voltage_4);
        cellVoltage5 = view.findViewById(R.id.tv_cell_voltage_5);
        cellVoltage6 = view.findViewById(R.id.tv_cell_voltage_6);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the cell layout is rebuilt from the next ChargingInfo.
        typeApplied = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Declares an options menu so onCreateOptionsMenu is called, where the menu is cleared.
        setHasOptionsMenu(true);
        // Inflates the same layout that getLayoutId names, without attaching it to the container.
        return inflater.inflate(R.layout.fragment_charging, container, false);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
    }
}
