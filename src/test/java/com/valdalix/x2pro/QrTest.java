/*
 * Round-trips a program through a QR code. saveProgramQr builds a feedback-discharge program,
 * opens its QR dialog from the row's thumbnail, and saves the PNG named after the dialog's sn.
 * scan sets the camera property to a file and presses Scan on the home page. The scanned program
 * is confirmed and checked on the charger's channel. qrPng encodes arbitrary text so the tests can
 * check that non-program content is refused with a toast and no dialog.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;
import static standin.Phone.top;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdalix.x2pro.ui.program.EditMoreActivity;
import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.update.FileUtils;
import standin.Phone;
import standin.charger.ChargerDevice;

/**
 * Sharing a program as a QR image and starting a charge from a scanned one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        main = (MainActivity) Phone.startConnected();
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /** Saves a feedback-discharge program (4.2 A charge, feedback current option 33), opens its QR dialog and saves the image. */
    File saveProgramQr() {
        Phone.tab(R.id.program);
        shadowOf(main).clickMenuItem(R.id.action_add);
        run(1000);
        click(R.id.edit_more);
        EditMoreActivity edit = (EditMoreActivity) top();
        // After the scan, 42 is read back as the channel's chargeCurrent and 33 as its
        // dischargeCurrent, so the feedback current arrives in the discharge field.
        edit.chargeSetting.chargeCurrent = 42;
        edit.chargeSetting.chargeMode = 6;
        edit.chargeSetting.feedbackCurrent = 33;
        shadowOf(edit).clickMenuItem(R.id.action_bar_save);
        run(1000);
        RecyclerView list = main.findViewById(R.id.recycle);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb).performClick();
        run(1000);
        QRCodeDialog dialog = (QRCodeDialog) Phone.shownPopup();
        assertNotNull(dialog.qrImage.getDrawable());
        clickDialog(R.id.button_save);
        // Saving closes the dialog, which this null check confirms.
        assertNull(Phone.shownDialog());
        // The file name depends on dialog.sn, so it is read from the dialog that saved the image.
        return new File(FileUtils.getStorageDir(main), dialog.sn + ".png");
    }

    /** Scans the image through the camera stand-in from the home page's Scan button. */
    void scan(File image) {
        // The property must be set before the Scan click so the camera picks up this image's path.
        System.setProperty("x2pro.camera.image", image.getAbsolutePath());
        Phone.tab(R.id.home);
        click(R.id.btn_scan);
        run(1000);
    }

    @Test
    public void scannedProgramQrStartsThatProgram() {
        scan(saveProgramQr());
        // After a scan the app is back on MainActivity with the start dialog waiting for
        // confirmation.
        assertTrue(top() instanceof MainActivity);
        clickDialog(R.id.tv_confirm);
        run(3000);
        ChargerDevice.Channel channel = Phone.charger.device.channels[0];
        assertTrue(channel.charging);
        assertEquals(42, channel.chargeCurrent);
        assertEquals(33, channel.dischargeCurrent);
    }

    @Test
    public void codesThatAreNoProgramAreRefused() throws Exception {
        // The JSON code carries a valid-looking frame but ends its data with eight zeros where the
        // checksum goes, so plain text and a bad checksum must both give "Code Error".
        String goodFrame = "BB030000010214060301040606000000";
        String[] codes = {"hello", "{\"sn\":\"0\",\"data\":\"" + goodFrame + "00000000\"}"};
        for (String code : codes) {
            scan(qrPng(code));
            assertEquals("Code Error", ShadowToast.getTextOfLatestToast());
            assertNull(Phone.shownDialog());
        }
    }

    File qrPng(String text) throws Exception {
        // The matrix is copied pixel by pixel into a 200 by 200 bitmap, black for set modules, so
        // the PNG holds exactly the encoded code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Each call writes to its own temporary file, so images from earlier loop turns are never
        // reused.
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
