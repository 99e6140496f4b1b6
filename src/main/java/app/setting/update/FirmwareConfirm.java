/*
 * On confirm, downloads the firmware with a GET to a fixed file name in a writable directory. The
 * HTTP library is given the server's MD5 to check the file against, and download events go to
 * FirmwareDownloadCallback, which also receives the MD5 so it can store it.
 */
package app.setting.update;

import androidx.lifecycle.LifecycleOwner;

import com.valdalix.x2pro.jsonbean.FirmwareVersion;
import com.valdalix.x2pro.ui.setting.SettingFragment;

import java.io.File;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;
import app.update.FileUtils;

public class FirmwareConfirm implements OnConfirmListener {

    public final FirmwareCheckCallback owner;
    public final FirmwareVersion version;

    public FirmwareConfirm(FirmwareCheckCallback owner, FirmwareVersion version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void onConfirm() {
        SettingFragment fragment = owner.fragment;
        String dir = FileUtils.getWritableDir(fragment.getActivity());
        String md5 = version.getFirmwareMd5();
        String downloadUrl = version.getDownloadUrl();

        // Every firmware download targets this same file name within the writable directory.
        String firmwarePath = dir + File.separator + "x2pro.gtp";
        LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
        // The request is tied to the fragment's view lifecycle rather than to the fragment itself.
        DownloadRequest builder = EasyHttp.download(viewLifecycleOwner);
        builder.method(HttpMethod.GET);
        builder.file(new File(firmwarePath));
        builder.url(downloadUrl);
        builder.md5(md5);
        builder.listener(new FirmwareDownloadCallback(fragment, md5));
        builder.start();
    }
}
