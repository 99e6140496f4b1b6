/*
 * Tracks the firmware download. A loading popup is shown from onDownloadStart until onDownloadEnd,
 * and a failure shows a toast. A success stores the file's path and MD5 in the "config"
 * preferences, then posts on LiveEventBus a DeviceEvent carrying a 20-byte command packet and the
 * firmware path.
 */
package app.setting.update;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.ui.setting.SettingFragment;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.io.File;

import app.event.DeviceEvent;
import com.hjq.http.listener.OnDownloadListener;
import popup.PopupOptions;
import app.update.PacketCodec;

public class FirmwareDownloadCallback implements OnDownloadListener {

    public final SettingFragment fragment;
    public final String md5;
    public BasePopupView loadingPopup;

    public FirmwareDownloadCallback(SettingFragment fragment, String md5) {
        this.fragment = fragment;
        this.md5 = md5;
    }

    @Override
    public void onDownloadStart(File path) {
        Context context = fragment.requireContext();
        PopupOptions options = new PopupOptions();
        options.dismissOnTouchOutside = Boolean.FALSE;
        options.navigationBarColor = ContextCompat.getColor(fragment.context, 2131034166);
        options.lightNavigationBar = true;
        String text = fragment.getString(R.string.firmware_download_wait);
        LoadingPopupView view = new LoadingPopupView(context, 0);
        view.title = text;
        view.setup();
        view.loadingStyle = 1;
        view.setup();
        view.popupOptions = options;
        view.show();
        loadingPopup = view;
    }

    @Override
    public void onDownloadSuccess(File path, boolean isCache) {
        saveFirmwareInfo(path);
    }

    /**
     * Byte and percent progress are ignored; the popup only shows the wait text.
     */
    @Override
    public void onDownloadByteChange(File path, long total, long progress) {

    }

    @Override
    public void onDownloadProgressChange(File path, int progress) {

    }

    @Override
    public void onDownloadFail(File path, Exception e) {
        ToastUtils.show(R.string.text_manual_download_failure);
    }

    @Override
    public void onDownloadEnd(File path) {
        // Relies on onDownloadStart having run and set loadingPopup.
        loadingPopup.dismiss();
    }

    public void saveFirmwareInfo(File path) {
        Context context = fragment.requireContext();
        // MODE_PRIVATE keeps the "config" preferences file readable only by this app.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FirmwarePath", path.getAbsolutePath());
        editor.putString("FirmwareMD5", md5);
        // apply writes the preferences asynchronously, though readers of the same preferences in
        // this process see the new values at once.
        editor.apply();

        String absolutePath = path.getAbsolutePath();
        // command packet: header bytes 0xBB 0x11, rest filled by the codec
        byte[] packet = new byte[20];
        // Java zero-fills the array, so bytes 2 to 19 are still zero when appendChecksum receives
        // it.
        packet[0] = -69;
        packet[1] = 17;
        PacketCodec.appendChecksum(packet);
        DeviceEvent event = new DeviceEvent(4);
        event.data = packet;
        event.firmwarePath = absolutePath;
        // Subscribers to DeviceEvent receive the packet and the firmware path together in one
        // event.
        LiveEventBus.get(DeviceEvent.class).post(event);
    }

}
