/*
 * Checks the charger connection and charging flow through the real activities. Phone.setUp resets
 * shared state before each test and Phone.tearDown clears it after. startConnected brings
 * MainActivity up linked to Phone.charger. The assertions read both the app's views and the fields
 * the charger's device recorded. The tests cover first start, reconnecting through the saved
 * "ConnectDevice" address, starting and stopping charges, the mapping from picker to program, the
 * battery drawing bounds, a refused handshake and an unanswered frame. Time is advanced with run
 * so that replies and timers fire.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;
import static standin.Phone.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.valdalix.x2pro.customview.BatteryView;
import com.valdalix.x2pro.customview.LevelThreePickView;
import com.valdalix.x2pro.ui.home.StartChargeActivity;
import com.valdalix.x2pro.ui.program.EditMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.update.PacketCodec;
import standin.Phone;
import standin.charger.ChargerDevice;
import standin.charger.ChargerStandIn;

/**
 * Connecting to the charger, its live state on the home page, and starting and stopping a charge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargerTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    @Test
    public void firstStartScansConnectsAndSavesTheCharger() {
        MainActivity main = (MainActivity) Phone.startConnected();
        // The address saved here is what laterStartsReconnectToTheSavedCharger writes by hand to
        // skip scanning.
        assertEquals(ChargerStandIn.ADDRESS, main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ConnectDevice", ""));
        // The phone-identity handshake went through: the charger holds the phone's tag.
        assertNotNull(Phone.charger.device.boundTag);
        // The text comes from the voltage the charger reports, so its three-decimal format is part
        // of the check.
        assertEquals("15.000V", ((TextView) main.findViewById(R.id.txt_voltage)).getText().toString());
    }

    @Test
    public void laterStartsReconnectToTheSavedCharger() {
        Phone.app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ConnectDevice", ChargerStandIn.ADDRESS).commit();
        Phone.launch();
        // Five seconds covers reconnecting and the handshake before top() and boundTag are read.
        run(5000);
        assertTrue(top() instanceof MainActivity);
        assertNotNull(Phone.charger.device.boundTag);
    }

    @Test
    public void startedChargeFillsTheChargingPageAndStopEndsIt() {
        MainActivity main = (MainActivity) Phone.startConnected();
        click(R.id.btn_start);
        assertTrue(top() instanceof StartChargeActivity);
        click(R.id.bt_start_charge);
        // The start button only asks; the charge is sent to the charger after the dialog's
        // confirm.
        clickDialog(R.id.tv_confirm);
        run(3000);
        ChargerDevice.Channel channel = Phone.charger.device.channels[0];
        assertTrue(channel.charging);
        // With the picker untouched the charger receives mode 2, shown on the home page as
        // BAL.CHARGE once chargingFragment replaces the idle page.
        assertEquals(2, channel.chargeMode);
        assertTrue(main.chargingFragment.isVisible());
        assertEquals("BAL.CHARGE charging", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());

        // The same btn_charge stops the charge; two seconds lets the stop reach the charger and
        // the home page swap back.
        click(R.id.btn_charge);
        run(2000);
        assertFalse(channel.charging);
        assertTrue(main.nonChargeFragment.isVisible());
    }

    @Test
    public void eachPickerLayoutStartsItsProgram() {
        MainActivity main = (MainActivity) Phone.startConnected();
        LevelThreePickView pickView = main.findViewById(R.id.pick_view);
        // NiMH, 4 cells, then CYCLE (two current wheels), FB-DCHG (three linked wheels) and
        // DISCHARGE (one wheel).
        Phone.pick(pickView.firstWheel, 5);
        Phone.pick(pickView.secondWheel, 4);
        // Each pair is a third-wheel index and the chargeMode it must produce: index 2 gives 5, 3
        // gives 6 and 0 gives 3, so wheel positions and mode numbers differ.
        int[][] modes = {{2, 5}, {3, 6}, {0, 3}};
        for (int[] mode : modes) {
            Phone.pick(pickView.thirdWheel, mode[0]);
            click(R.id.btn_start);
            StartChargeActivity start = (StartChargeActivity) top();
            assertEquals(mode[1], start.chargeSetting.chargeMode);
            if (mode[1] == 5) {
                // "More" edits the cycle rows in the details editor, which hands the program back.
                shadowOf(start).clickMenuItem(R.id.action_more);
                run(1000);
                EditMoreActivity more = (EditMoreActivity) top();
                // The field is changed directly rather than through the editor's views; saving
                // must carry it back into the start page's program.
                more.chargeSetting.cycleCount = 5;
                shadowOf(more).clickMenuItem(R.id.action_bar_save);
                run(1000);
                assertEquals(5, start.chargeSetting.cycleCount);
            }
            click(R.id.bt_start_charge);
            clickDialog(R.id.tv_confirm);
            run(3000);
            ChargerDevice.Channel channel = Phone.charger.device.channels[0];
            // Type 5 and 4 cells from the first two wheels must survive every mode change, showing
            // the third wheel leaves them alone.
            assertEquals(5, channel.batteryType);
            assertEquals(4, channel.batteryNum);
            assertEquals(mode[1], channel.chargeMode);
            assertTrue(main.chargingFragment.isVisible());
            // Each turn stops the charge so the next turn starts again from the idle home page and
            // its btn_start.
            click(R.id.btn_charge);
            run(2000);
        }
    }

    @Test
    public void cellBatteryOutlineFitsItsMeasuredWidth() {
        BatteryView cell = new BatteryView(Phone.app);
        // Unspecified specs let the view choose its own size, so the check covers its natural
        // measured width.
        cell.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
        // The assertions read bodyRect after a full measure, layout and draw pass, as when the
        // view is shown.
        cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)));
        // The outline's stroke is centred on the body's edge.
        assertTrue(cell.bodyRect.left - cell.strokeWidth / 2f >= 0);
        assertTrue(cell.bodyRect.right + cell.strokeWidth / 2f <= cell.getWidth());
    }

    @Test
    public void chargerThatRefusesThePhoneIsDisconnected() {
        Phone.charger.device.acceptsPhones = false;
        Phone.startConnected();
        // Eight seconds lets the refused handshake end and the disconnect complete before the
        // toast and device list are read.
        run(8000);
        assertTrue(ShadowToast.showedToast(Phone.app.getString(R.string.text_device_check_failed)));
        assertTrue(BleManager.BleManagerHolder.sBleManager.getAllConnectedDevice().isEmpty());
    }

    @Test
    public void unansweredFrameEndsWithSendFailure() {
        Phone.startConnected();
        // A 20-byte frame with 0xBB, 0x55 first and zeros after, sealed with its checksum, is
        // posted as a charge event that gets no reply.
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xBB;
        frame[1] = 0x55;
        PacketCodec.postChargeEvent(PacketCodec.appendChecksum(frame));
        run(3000);
        assertTrue(ShadowToast.showedToast(Phone.app.getString(R.string.text_send_failed)));
        // The failure is only reported: the link stays up, so a missed reply does not drop the
        // connection.
        assertFalse(BleManager.BleManagerHolder.sBleManager.getAllConnectedDevice().isEmpty());
    }
}
