/*
 * Reuses ConfirmStartListener.sendProgram, so both start dialogs post the same DeviceEvent.
 */
package listener;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.dialog.ConfirmStartDialog;
import com.valdalix.x2pro.ui.home.StartChargeActivity;

import callback.ConfirmStartListener;

/**
 * Confirm of the start dialog on the start-charge screen: sends the program and returns to the
 * home page, where the charging page takes over once the charger reports it.
 */
public class ConfirmListener implements OnConfirmListener {
    public final StartChargeActivity activity;
    public final ConfirmStartDialog dialog;
    public final ChargeSetting setting;

    public ConfirmListener(StartChargeActivity activity, ConfirmStartDialog dialog, ChargeSetting setting) {
        this.activity = activity;
        this.dialog = dialog;
        this.setting = setting;
    }

    @Override
    public void onConfirm() {
        // The activity serves as the Context for the program hash.
        ConfirmStartListener.sendProgram(activity, setting);
        dialog.dismiss();
        // Finishing after the post and dismiss returns to the screen below. The send itself goes
        // on through the event bus, not through this activity.
        activity.finish();
    }
}
