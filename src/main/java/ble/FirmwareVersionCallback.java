/*
 * Handles the server's firmware version reply. A successful response is stored as
 * service.serverVersionCode. A firmware-update toast is shown when a device is connected and the
 * server code is nonzero and above the device's versionInt from DeviceStateHolder. Start, end and
 * failure callbacks do nothing.
 */
package ble;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.jsonbean.FirmwareVersion;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

import com.clj.fastble.BleManager;
import com.hjq.http.listener.OnHttpListener;

public class FirmwareVersionCallback implements OnHttpListener<FirmwareVersion> {
	public final BleService service;

	public FirmwareVersionCallback(BleService service) {
		this.service = service;
	}

	@Override
	public void onHttpStart(Call call) {

	}

	@Override
	public void onHttpEnd(Call call) {

	}

	@Override
	public void onHttpSuccess(FirmwareVersion version, boolean fromCache) {
		handleVersionResponse(version);
	}

	@Override
	public void onHttpFail(Exception e) {

	}

	public void handleVersionResponse(Object response) {
		FirmwareVersion body = (FirmwareVersion) response;
		// The server's version code is stored in serverVersionCode.
		service.serverVersionCode = body.getVersionCode();

		BleDevice device = service.currentDevice;
		BleManager manager = BleManager.BleManagerHolder.sBleManager;
		// 读取版本号时顺便进行升级提示
		if (device != null && manager.isConnected(device)) {
			// For example, server 12 against device 10 shows the toast, while equal codes or a
			// server code of 0 do not.
			if (service.serverVersionCode != 0 && service.serverVersionCode > DeviceStateHolder.getInstance().deviceInfo.versionInt) {
				ToastUtils.show(R.string.text_firmware_update);
			}
		}
	}
}
