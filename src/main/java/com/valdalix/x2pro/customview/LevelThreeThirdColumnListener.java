package com.valdalix.x2pro.customview;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import com.contrarywind.listener.OnItemSelectedListener;

public class LevelThreeThirdColumnListener implements OnItemSelectedListener {
  public final LevelThreePickView pickerView;
  public final List             firstOptions;
  public final List             secondOptions;
  public final List             thirdOptions;

  public LevelThreeThirdColumnListener(LevelThreePickView pickerView
      , List firstOptions
      , List secondOptions
      , List thirdOptions) {
    this.pickerView = pickerView;
    this.firstOptions = firstOptions;
    this.secondOptions = secondOptions;
    this.thirdOptions = thirdOptions;
  }

  @Override
  public void onItemSelected(int index) {
    // The wheels are not rebuilt here. Only clamped positions and their values are reported.
    int firstPos = pickerView.firstWheel.getCurrentItem();
    int secondPos = pickerView.secondWheel.getCurrentItem();

    // 校验索引
    int safeSecond = Math.min(secondPos
        , ((List<?>) firstOptions.get(firstPos)).size() - 1);
    // Caps the position at the last entry of the third-column list for the current first position.
    // For example, index 6 with 4 entries reports 3.
    int safeThird = Math.min(index
        , ((List<?>) secondOptions.get(firstPos)).size() - 1);

    // 回调数据
    if (null != pickerView.changeListener) {
      pickerView.changeListener.onItemChanged(firstPos
          , safeSecond
          , safeThird
          , (BatteryType) thirdOptions.get(firstPos)
          , (BatteryNum) ((List<?>) firstOptions.get(firstPos)).get(safeSecond)
          , (ChargeMode) ((List<?>) secondOptions.get(firstPos)).get(safeThird));
    }
  }
}
