/*
 * Reports a timed BLE send through one reused MapEvent on the "BleSendState" channel. onStart sets
 * the title and posts value 1. onError shows a toast, posts 3 and disconnects every device.
 * onComplete posts 4, and ticks are ignored.
 */
package ble;

import com.clj.fastble.BleManager;
import app.event.MapEvent;
import app.update.TimerController;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class BleSendStateReporter implements TimerController.TimerListener {
  public final BleService service;
  public final MapEvent sendState;

  public BleSendStateReporter(BleService service) {
    this.service = service;
    sendState = new MapEvent();
  }

  @Override
  public void onStart() {
    // The title is set only here, so the error and completion posts carry the title from the last
    // start.
    sendState.values.put("title", service.getString(R.string.text_send_setting));
    sendState.value = 1;
    LiveEventBus.get("BleSendState", MapEvent.class).post(sendState);
  }

  @Override
  public void onTick() {

  }

  @Override
  public void onError(Throwable e) {
    ToastUtils.show(R.string.text_send_failed);
    sendState.value = 3;
    LiveEventBus.get("BleSendState", MapEvent.class).post(sendState);
    BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
  }

  @Override
  public void onComplete() {
    sendState.value = 4;
    LiveEventBus.get("BleSendState", MapEvent.class).post(sendState);
  }
}
