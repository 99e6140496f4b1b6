/*
 * Reacts to a new choice on the first wheel of a LevelThreePickView by giving the second and third
 * wheels new data and reporting the new triple. The lists are parallel by first-column index:
 * batteryTypes holds one entry per position, and batteryNumGroups and chargeModeGroups each hold
 * one inner list per position.
 */
package com.valdalix.x2pro.customview;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import com.contrarywind.listener.OnItemSelectedListener;
import holder.ObjectHolder;

public class LevelThreeFirstColumnListener implements OnItemSelectedListener {
  public final LevelThreePickView pickerView;
  public final List             batteryNumGroups;
  public final List             chargeModeGroups;
  public final List             batteryTypes;

  public LevelThreeFirstColumnListener(LevelThreePickView pickerView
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
    // These positions are read before the adapters are replaced, so the earlier second and third
    // choices can be carried over.
    int secondPos = pickerView.secondWheel.getCurrentItem();
    int thirdPos = pickerView.thirdWheel.getCurrentItem();

    // 校验索引
    int safeSecond = Math.min(secondPos, ((List<?>) batteryNumGroups.get(index)).size() - 1);
    // Caps each old position at the last index of the new inner list. For example, a third
    // position of 4 with 2 entries gives 1, and an empty inner list gives -1.
    int safeThird = Math.min(thirdPos, ((List<?>) chargeModeGroups.get(index)).size() - 1);

    // 更新联动刻度
    pickerView.secondWheel.setAdapter(new ObjectHolder((List) batteryNumGroups.get
        (index)));
    pickerView.secondWheel.setCurrentItem(safeSecond);
    pickerView.thirdWheel.setAdapter(new ObjectHolder((List) chargeModeGroups.get
        (index)));
    pickerView.thirdWheel.setCurrentItem(safeThird);

    // 回调数据
    if (null != pickerView.changeListener) {
      // The capped positions that were just set on the wheels are the ones reported and used for
      // lookups.
      pickerView.changeListener.onItemChanged(index
          , safeSecond
          , safeThird
          , (BatteryType) batteryTypes.get(index)
          , (BatteryNum) ((List<?>) batteryNumGroups.get(index)).get(safeSecond)
          , (ChargeMode) ((List<?>) chargeModeGroups.get(index)).get(safeThird)
      );
    }
  }
}
