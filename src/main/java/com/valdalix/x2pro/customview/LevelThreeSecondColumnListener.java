/*
 * Reports a new choice on the second wheel of a LevelThreePickView together with the current first
 * and third positions, and leaves the wheel data unchanged. Each item is taken from the inner
 * lists that the first wheel's current position selects.
 */
package com.valdalix.x2pro.customview;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import com.contrarywind.listener.OnItemSelectedListener;

public class LevelThreeSecondColumnListener implements OnItemSelectedListener {
  public final LevelThreePickView pickerView;
  public final List             batteryNumGroups;
  public final List             chargeModeGroups;
  public final List             batteryTypes;

  public LevelThreeSecondColumnListener(LevelThreePickView pickerView
      , List batteryNumGroups
      , List chargeModeGroups
      , List batteryTypes) {
    this.pickerView = pickerView;
    this.batteryNumGroups = batteryNumGroups;
    this.chargeModeGroups = chargeModeGroups;
    this.batteryTypes = batteryTypes;
  }

  @Override
  public void onItemSelected(int index) {
    int firstPos = pickerView.firstWheel.getCurrentItem();
    int thirdPos = pickerView.thirdWheel.getCurrentItem();

    // 校验索引
    int safeSecond = Math.min(index,
        ((List<?>) batteryNumGroups.get(firstPos)).size() - 1);
    // Both positions are capped at the last index of the inner list for the current first column.
    // For example, index 3 with 2 entries gives 1.
    int safeThird = Math.min(thirdPos
        , ((List<?>) chargeModeGroups.get(firstPos)).size() - 1);

    // 回调数据
    if (null != pickerView.changeListener) {
      pickerView.changeListener.onItemChanged(firstPos
          , safeSecond
          , safeThird
          , (BatteryType) batteryTypes.get(firstPos)
          , (BatteryNum) ((List<?>) batteryNumGroups.get(firstPos)).get(safeSecond)
          , (ChargeMode) ((List<?>) chargeModeGroups.get(firstPos)).get(safeThird));
    }
  }
}
