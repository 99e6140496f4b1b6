package com.valdalix.x2pro.customview;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import com.contrarywind.listener.OnItemSelectedListener;

public class LevelThreeSecondColumnListener implements OnItemSelectedListener {
  public final LevelThreePickView pickerView;
  public final List             firstOptions;
  public final List             secondOptions;
  public final List             thirdOptions;

  public LevelThreeSecondColumnListener(LevelThreePickView pickerView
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
    int thirdPos = pickerView.thirdWheel.getCurrentItem();

    // 校验索引
    int safeSecond = Math.min(index,
        ((List<?>) firstOptions.get(firstPos)).size() - 1);
    int safeThird = Math.min(thirdPos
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
