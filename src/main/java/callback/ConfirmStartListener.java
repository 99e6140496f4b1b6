/*
 * Turns a confirmed start dialog into a charger command. onConfirm builds the packet from the
 * chosen setting, posts it on the LiveEventBus as a DeviceEvent and closes the dialog. sendProgram
 * is static, so the start-charge screen's confirm uses the same path.
 */
package callback;

import android.content.Context;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.dialog.ConfirmStartDialog;
import com.valdalix.x2pro.ui.home.NonChargeFragment;

import app.event.DeviceEvent;
import app.update.PacketCodec;

/**
 * Confirm of the start dialog for a scanned program: sends the program to the charger.
 */
public class ConfirmStartListener implements OnConfirmListener {
    public final NonChargeFragment fragment;
    public final ConfirmStartDialog dialog;
    public final ChargeSetting setting;

    public ConfirmStartListener(NonChargeFragment fragment, ConfirmStartDialog dialog, ChargeSetting setting) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.setting = setting;
    }

    @Override
    public void onConfirm() {
        // The program is posted before the dialog closes. The fragment must still be attached,
        // since requireContext throws otherwise.
        sendProgram(fragment.requireContext(), setting);
        dialog.dismiss();
    }

    /**
     * Posts the start frame for BleService to send. The program's hash goes along, so that a saved
     * program's use is counted once the charge has started.
     */
    public static void sendProgram(Context context, ChargeSetting setting) {
        DeviceEvent deviceEvent = new DeviceEvent(4);
        deviceEvent.data = PacketCodec.buildPacket(setting);
        deviceEvent.programHash = ChargeSetting.computeHash(setting, context);
        // The event is posted by class, so every DeviceEvent observer receives it.
        LiveEventBus.get(DeviceEvent.class).post(deviceEvent);
    }
}
