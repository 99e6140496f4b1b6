// The start command (see README): runs the app under Robolectric from the manifest's launcher activity,
// with the charger and update-server stand-ins running, walks through its screens like a user and
// saves a screenshot of each under target/screens/.
package standin;

import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.clickText;
import static standin.Phone.run;
import static standin.Phone.screenshot;
import static standin.Phone.tab;
import static standin.Phone.top;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalix.x2pro.MainActivity;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.update.FileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Phone.launch();
        screenshot("01-splash");
        run(3000);
        // No charger is saved yet, so the app opens the device list.
        screenshot("02-device-list");
        ((RecyclerView) top().findViewById(R.id.device_list)).getChildAt(0).performClick();
        run(4000);
        MainActivity main = (MainActivity) top();
        screenshot("03-app-update-offered");
        clickDialog(R.id.tv_cancel);
        screenshot("04-home");

        click(R.id.btn_start);
        screenshot("05-start-charge");
        click(R.id.bt_start_charge);
        screenshot("06-confirm-start");
        clickDialog(R.id.tv_confirm);
        run(5000);
        screenshot("07-charging");
        click(R.id.btn_charge);
        run(2000);

        tab(R.id.program);
        shadowOf(main).clickMenuItem(R.id.action_add);
        run(1000);
        screenshot("08-new-program");
        click(R.id.edit_more);
        screenshot("09-program-details");
        shadowOf(top()).clickMenuItem(R.id.action_bar_save);
        run(1000);
        screenshot("10-programs");
        View row = ((RecyclerView) main.findViewById(R.id.recycle)).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.thumb).performClick();
        run(1000);
        screenshot("11-program-qr");
        QRCodeDialog qr = (QRCodeDialog) Phone.shownPopup();
        clickDialog(R.id.button_save);
        File png = new File(FileUtils.getStorageDir(main), qr.sn + ".png");

        tab(R.id.home);
        top().findViewById(R.id.btn_scan).performClick();
        run(100);
        screenshot("12-scan-code");
        // The camera stand-in now sees the saved QR image.
        System.setProperty("x2pro.camera.image", png.getAbsolutePath());
        run(1000);
        screenshot("13-scanned-program");
        clickDialog(R.id.tv_cancel);

        tab(R.id.setting);
        screenshot("14-settings");
        main.findViewById(R.id.cell_type).findViewById(R.id.value_view).performClick();
        run(500);
        screenshot("15-settings-picker");
        click(R.id.picker_cancel);
        click(R.id.device_name_text);
        screenshot("16-rename");
        clickDialog(R.id.tv_cancel);
        main.findViewById(R.id.firmware_version).findViewById(R.id.value_view).performClick();
        run(1000);
        screenshot("17-firmware-offered");
        clickDialog(R.id.tv_confirm);
        for (int i = 0; i < 30 && main.firmwareUpdatePopup == null; i++) {
            run(500);
        }
        run(300);
        screenshot("18-firmware-update");
        run(8000);

        shadowOf(main).clickMenuItem(R.id.other);
        run(1000);
        screenshot("19-about");
        click(R.id.layout_manual);
        screenshot("20-manual");
        clickText(top().getString(R.string.text_online));
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }
}
