// The start command (see README): runs the app under Robolectric from the manifest's launcher activity,
// with the charger and update-server stand-ins running, walks through its screens like a user and
// saves a screenshot of each under target/screens/.
package standin;

import static standin.Phone.run;
import static standin.Phone.screenshot;
import static standin.Phone.top;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valdalix.x2pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        screenshot("02-scan");
        RecyclerView list = top().findViewById(R.id.device_list);
        list.getChildAt(0).performClick();
        run(200);
        screenshot("03-connecting");
        run(4000);
        screenshot("04-home");
        tab(R.id.program);
        screenshot("05-programs");
        tab(R.id.setting);
        screenshot("06-settings");
        tab(R.id.home);
        click(R.id.btn_start);
        screenshot("07-start-charge");
        click(R.id.bt_start_charge);
        screenshot("08-confirm");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        run(5000);
        screenshot("09-charging");
    }

    static void dump(View v, String ind) {
        System.err.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "' color=" + Integer.toHexString(((android.widget.TextView) v).getCurrentTextColor()) + " size=" + ((android.widget.TextView) v).getTextSize() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void click(int id) {
        top().findViewById(id).performClick();
        run(1000);
    }

    static void tab(int id) {
        ((BottomNavigationView) top().findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        run(1000);
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }
}
