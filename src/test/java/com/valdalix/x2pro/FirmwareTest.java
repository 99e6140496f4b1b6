/*
 * Drives the firmware update from the settings tab, which setUp opens after connecting. update()
 * taps the firmware row, confirms, and checks that a non-empty file path was stored under
 * "FirmwarePath". It then polls until the progress popup appears, and again until the charger's
 * versionInt leaves 101 or a failure toast shows. Tests set lostPiece or damagedChunk on the
 * charger beforehand to force a failed write. They then read the popup, the toasts and versionInt.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;
import static standin.Phone.top;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalix.x2pro.dialog.FirmwareUpdatePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Phone;

/**
 * Firmware update: the server offers a newer firmware, the app downloads it and flashes it over BLE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        main = (MainActivity) Phone.startConnected();
        Phone.tab(R.id.setting);
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /** Taps the firmware row and confirms the offered version, then lets the update run. */
    void update() {
        main.findViewById(R.id.firmware_version).findViewById(R.id.value_view).performClick();
        run(1000);
        clickDialog(R.id.tv_confirm);
        String path = main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("FirmwarePath", null);
        assertTrue(new File(path).length() > 0);
        // Polls in 500 ms steps for up to 15 s, so a slow download still passes while a missing
        // popup ends the loop.
        for (int i = 0; i < 30 && main.firmwareUpdatePopup == null; i++) {
            run(500);
        }
        assertTrue(main.firmwareUpdatePopup.isShow());
        // Up to 100 steps of 100 ms; the loop stops early once the version moves from 101 or the
        // failure toast shows, and the extra run lets the popup close.
        for (int i = 0; i < 100 && Phone.charger.device.versionInt == 101 && !ShadowToast.showedToast(main.getString(R.string.air_update_fail)); i++) {
            run(100);
        }
        run(100);
    }

    @Test
    public void downloadedFirmwareIsFlashed() {
        update();
        run(2000);
        FirmwareUpdatePopup popup = main.firmwareUpdatePopup;
        // Success leaves the popup at progress 100 and closed, with the charger reporting 102.
        assertEquals(100, popup.progress);
        assertTrue(!popup.isShow());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.air_update_success)));
        assertEquals(102, Phone.charger.device.versionInt);
    }

    @Test
    public void lostPieceFailsTheUpdateAndReconnectingFlashesIt() {
        Phone.charger.device.lostPiece = 30;
        main.findViewById(R.id.firmware_version).findViewById(R.id.value_view).performClick();
        run(1000);
        clickDialog(R.id.tv_confirm);
        // No polling here: 15 s lets the write with the lost piece run to its failure.
        run(15000);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.failed_write_firmware)));
        // The charger waits in its boot loader: connected again, it is sent the firmware again.
        click(R.id.search);
        ((RecyclerView) top().findViewById(R.id.device_list)).getChildAt(0).performClick();
        run(6000);
        assertEquals(102, Phone.charger.device.versionInt);
    }

    @Test
    public void damagedChunkEndsInFailure() {
        Phone.charger.device.damagedChunk = 1;
        update();
        assertTrue(!main.firmwareUpdatePopup.isShow());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.air_update_fail)));
        // The damaged chunk leaves the charger on 101, so none of the new firmware took effect.
        assertEquals(101, Phone.charger.device.versionInt);
    }
}
