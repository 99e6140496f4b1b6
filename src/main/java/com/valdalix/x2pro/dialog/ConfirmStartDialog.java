package com.valdalix.x2pro.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import app.charger.BatteryType;
import app.charger.ChargeMode;

@SuppressLint("ViewConstructor")
public class ConfirmStartDialog extends ConfirmPopupView {

  public final String  summary;

  public ConfirmStartDialog(@NonNull Context context
      , int layoutId, ChargeSetting chargeSetting) {
    super(context, layoutId);
    String chText;
    // Only selectedChannel 1 gives CH1. Any other value, including 0, gives CH2.
    if (BaseApplication.selectedChannel == 1) {
      chText = "CH1";
    } else {
      chText = "CH2";
    }
    // This is the battery type and charge mode labels joined by three spaces. It is held in a
    // field because it is only written to tv_summary in onCreate(), once the view can be found by id.
    summary = BatteryType.fromValue(chargeSetting.batteryType).label
        + "   "
        + ChargeMode.fromValue(chargeSetting.chargeMode).label;
    String detail = ChargeSetting.buildSummary(chargeSetting, context);
    title = chText;
    content = detail;
    hint = "";
  }

  @Override
  public void onCreate() {
    // Runs after super.onCreate(), which fills tv_content with the detail; the summary has its own
    // view above it.
    super.onCreate();
    TextView summaryView = super.findViewById(R.id.tv_summary);
    summaryView.setText(summary);
  }

  @Override
  public BasePopupView show() {
    // The color and flag are changed only on this branch, and always before super.show() runs.
    if (dialog == null && popupOptions != null) {
      popupOptions.navigationBarColor = ContextCompat.getColor(getContext()
          , R.color.systemNav);
      popupOptions.dismissOnTouchOutside = false;
    }
    super.show();
    return this;
  }
}
