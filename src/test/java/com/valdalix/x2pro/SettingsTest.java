package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;
import static standin.Phone.top;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.valdalix.x2pro.customview.SettingItemView;
import com.valdalix.x2pro.ui.setting.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Phone;
import standin.charger.ChargerDevice;

/**
 * The device settings tab: the charger's version, name and limits, and each kind of change sent
 * back to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    MainActivity main;
    ChargerDevice.Channel channel;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        main = (MainActivity) Phone.startConnected();
        channel = Phone.charger.device.channels[0];
        Phone.tab(R.id.setting);
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /**
     * Reads the value_view text inside the row with this id, since the row id alone finds the
     * whole SettingItemView.
     */
    String value(int row) {
        return ((TextView) main.findViewById(row).findViewById(R.id.value_view)).getText().toString();
    }

    /** Opens a row's picker, turns its wheel to the index and confirms. */
    void choose(int row, int index) {
        ((SettingItemView) main.findViewById(row)).findViewById(R.id.value_view).performClick();
        // Lets the picker open before its wheel is looked up.
        run(500);
        Phone.pick(main.findViewById(R.id.picker_wheel1), index);
        click(R.id.picker_submit);
        run(1000);
    }

    @Test
    public void showsTheChargersVersionNameAndLimits() {
        assertEquals("XYZCharger", ((TextView) main.findViewById(R.id.device_name_text)).getText().toString());
        assertEquals("V1.01", value(R.id.firmware_version));
        assertEquals("4200mV", value(R.id.cell_type));
        assertEquals("50000mAH", value(R.id.capacity));
    }

    @Test
    public void pickedLimitIsSentAndReportedBack() {
        // Wheel index 4 on cell_type goes out as setting byte 20 and is shown as 4170mV; index 5
        // on balance_type below gives byte 6 and 60min.
        choose(R.id.cell_type, 4);
        assertEquals(20, channel.settings[0]);
        assertEquals("4170mV", value(R.id.cell_type));
        choose(R.id.balance_type, 5);
        assertEquals(6, channel.settings[8]);
        assertEquals("60min", value(R.id.balance_type));
    }

    @Test
    public void switchesAreSentAndEnableTheirRows() {
        click(R.id.enable_capacity);
        // After one tap byte 9 is 0 and the capacity row's value no longer takes taps.
        assertEquals(0, channel.settings[9]);
        assertFalse(main.findViewById(R.id.capacity).findViewById(R.id.value_view).isEnabled());
        click(R.id.enable_led);
        assertEquals(0, channel.settings[12]);
    }

    @Test
    public void capacityIsSent() {
        main.findViewById(R.id.capacity).findViewById(R.id.value_view).performClick();
        run(500);
        ((EditText) Phone.shownDialog().findViewById(R.id.et_input)).setText("2200");
        clickDialog(R.id.tv_confirm);
        // Capacity spans bytes 10 (low) and 11 (high): 2200 is 0x898, so byte 10 holds 0x98 and
        // byte 11 holds 0x08; the masks read each as 0 to 255.
        assertEquals(2200, (channel.settings[10] & 0xFF) | (channel.settings[11] & 0xFF) << 8);
        assertEquals("2200mAH", value(R.id.capacity));
    }

    @Test
    public void renamedChargerReportsItsNewName() {
        click(R.id.device_name_text);
        ((EditText) Phone.shownDialog().findViewById(R.id.et_input)).setText("Bench");
        clickDialog(R.id.tv_confirm);
        assertEquals("Bench", Phone.charger.device.name);
        // The charger stores Bench while the header shows XYZBench, the same prefix as XYZCharger
        // in the first test.
        assertEquals("XYZBench", ((TextView) main.findViewById(R.id.device_name_text)).getText().toString());
    }

    @Test
    public void rowIconIsDrawnAtItsOwnSize() {
        SettingItemView row = new SettingItemView(main,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rightIcon, "@drawable/logo_gt").build());
        Rect bounds = row.valueView.getCompoundDrawables()[2].getBounds();
        // Index 2 is the right-hand compound drawable; one placed without bounds would have an
        // empty rect and fail here.
        assertTrue(bounds.width() > 0 && bounds.height() > 0);
    }

    @Test
    public void searchOpensTheDeviceList() {
        click(R.id.search);
        assertTrue(top() instanceof ScanActivity);
    }
}
