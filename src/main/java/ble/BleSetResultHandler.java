/*
 * Receives a Boolean result for a candidate firmware path and keeps or clears service.firmwarePath
 * to match. It prompts for a firmware file when no path remains, then calls loadFirmware in both
 * cases. Its subscription goes into service.disposable, and an error only clears service.updating.
 */
package ble;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BleSetResultHandler implements Observer {
  public final String firmwarePath;
  public final BleService service;

  public BleSetResultHandler(BleService service, String firmwarePath) {
    this.service = service;
    this.firmwarePath = firmwarePath;
  }

  @Override
  public void onSubscribe(Disposable disposable) {
    service.disposable.add(disposable);
  }

  @Override
  public void onNext(Object obj) {
    Boolean result = (Boolean) obj;
    // True keeps the checked path as the firmware path; false clears it and shows a prompt.
    if (result) {
      service.firmwarePath = firmwarePath;
    } else {
      service.firmwarePath = null;
    }

    // This also catches a true result whose candidate path was itself null.
    if (service.firmwarePath == null) {
      ToastUtils.show(R.string.text_select_firmware);
    }
    service.loadFirmware();
  }

  @Override
  public void onError(Throwable e) {
    service.updating = false;
  }

  @Override
  public void onComplete() {

  }
}
