package ble;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.jsonbean.FirmwareVersion;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

import app.bluetooth.BleManager;
import app.http.RequestListener;

public class FirmwareVersionCallback implements RequestListener {
	public final BleService service;

	public FirmwareVersionCallback(BleService service) {
		this.service = service;
	}

	@Override
	public void onRequestStart(Call call) {

	}

	@Override
	public void onRequestEnd(Call call) {

	}

	@Override
	public void onSucceed(Object o, boolean fromCache) {
		handleVersionResponse(o);
	}

	@Override
	public void onFail(Exception e) {

	}

	public void handleVersionResponse(Object object) {
		FirmwareVersion body = (FirmwareVersion) object;
		// The server's version code is stored in attempts.
		service.attempts = body.getVersionCode();

		BleDevice device = service.currentDevice;
		BleManager manager = BleManager.Holder.INSTANCE;
		// 读取版本号时顺便进行升级提示
		if (device != null && manager.isConnected(device)) {
			// Prompts only when the server version is non-zero and newer than the connected
			// device's; e.g. 12 vs 11 prompts, 11 vs 11 does not.
			if (service.attempts != 0 && service.attempts > DeviceStatus.getInstance().deviceInfo.versionCode) {
				ToastUtils.show(R.string.text_firmware_update);
			}
		}
	}
}
