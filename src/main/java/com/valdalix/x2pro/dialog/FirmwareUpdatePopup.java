/*
 * Shows firmware update progress in a centered popup as a bar and a percent label. The last value
 * given to setProgress is kept in progress, so a value set before the views exist is shown once
 * onCreate() finds them.
 */
package com.valdalix.x2pro.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.R;
import com.lxj.xpopup.core.CenterPopupView;

public class FirmwareUpdatePopup extends CenterPopupView {

  public ProgressBar progressBar;
  public TextView    percentText;
  public int         progress;

  public FirmwareUpdatePopup(@NonNull Context context) {
    super(context);
  }

  @Override
  public int getImplLayoutId() {
    return R.layout.popup_firmware_update;
  }

  @Override
  public void onCreate() {
    // The views are looked up here because the layout named by getImplLayoutId is inflated by this
    // point.
    percentText = findViewById(R.id.percent_text);
    progressBar = findViewById(R.id.progress_bar);

    percentText.setText(progress + "%");
    progressBar.setProgress(progress);
  }

  public void setProgress(int progress) {
    this.progress = progress;
    // Before onCreate() the views are null, so the value is only stored. For example, 42 later shows as
    // "42%".
    if (percentText != null && progressBar != null) {
      percentText.setText(progress + "%");
      progressBar.setProgress(progress);
    }
  }
}
