package com.valdalix.x2pro.customview;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import com.contrarywind.listener.OnItemSelectedListener;
import holder.ObjectHolder;

public class LevelThreeFirstColumnListener implements OnItemSelectedListener {
  public final LevelThreePickView pickerView;
  public final List             firstOptions;
  public final List             secondOptions;
  public final List             thirdOptions;

  public LevelThreeFirstColumnListener(LevelThreePickView pickerView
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
    int secondPos = pickerView.secondWheel.getCurrentItem();
    int thirdPos = pickerView.thirdWheel.getCurrentItem();

    // 校验索引
    int safeSecond = Math.min(secondPos, ((List<?>) firstOptions.get(index)).size() - 1);
    int safeThird = Math.min(thirdPos, ((List<?>) secondOptions.get(index)).size() - 1);

    // 更新联动刻度
    pickerView.secondWheel.setAdapter(new ObjectHolder((List) firstOptions.get
        (index)));
    pickerView.secondWheel.setCurrentItem(safeSecond);
    pickerView.thirdWheel.setAdapter(new ObjectHolder((List) secondOptions.get
        (index)));
    pickerView.thirdWheel.setCurrentItem(safeThird);

    // 回调数据
    if (null != pickerView.changeListener) {
      pickerView.changeListener.onItemChanged(index
          , safeSecond
          , safeThird
          , (BatteryType) thirdOptions.get(index)
          , (BatteryNum) ((List<?>) firstOptions.get(index)).get(safeSecond)
          , (ChargeMode) ((List<?>) secondOptions.get(index)).get(safeThird)
      );
    }
  }
}
