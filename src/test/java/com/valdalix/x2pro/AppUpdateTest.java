/*
 * Drives the app-update flow end to end on Robolectric. Each test reaches the update question in
 * one of two ways: from a fresh launch with a saved charger, or from the settings menu's other
 * screen. It confirms the question, then uses the shared check to verify the result. That check
 * advances time and reads the notification with id 2. It takes the last intent sent to other apps
 * as the installer launch and compares the written APK's size with the served file. A third test
 * builds the download service directly to cover a restart with a null intent.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;

import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valdalix.x2pro.service.AppUpdateService;
import com.valdalix.x2pro.ui.setting.OtherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.update.FileUtils;
import standin.Phone;
import standin.charger.ChargerStandIn;

/**
 * The app's own update: offered at start and from About, downloaded with a notification, installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    /** The download ends with a finished notification and the installer opened on the APK. */
    void assertDownloadedAndInstalling() {
        // Three seconds of run time lets the download finish and post its final notification
        // before anything is read.
        run(3000);
        NotificationManager manager = Phone.app.getSystemService(NotificationManager.class);
        Notification done = shadowOf(manager).getNotification(2);
        assertEquals(Phone.app.getString(R.string.text_download_completely), shadowOf(done).getContentTitle().toString());
        // The installer intent is taken as the newest entry, so any intent sent after it would
        // break this check.
        Intent install = Phone.otherApps.get(Phone.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtils.getWritableDir(Phone.app), "X2 Pro.apk");
        // Equal lengths mark a complete download; a truncated or empty file would differ.
        assertEquals(new File("stubs/host/server/app-update.apk").length(), apk.length());
    }

    @Test
    public void updateOfferedAtStartIsDownloadedAndInstalled() {
        // A charger is saved, so the app opens on its main screen with the update question.
        Phone.app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ConnectDevice", ChargerStandIn.ADDRESS).commit();
        Phone.launch();
        run(3000);
        clickDialog(R.id.tv_confirm);
        assertDownloadedAndInstalling();
    }

    @Test
    public void updateCheckedFromAboutIsDownloadedAndInstalled() {
        Phone.startConnected();
        Phone.tab(R.id.setting);
        shadowOf(Phone.top()).clickMenuItem(R.id.other);
        run(1000);
        assertTrue(Phone.top() instanceof OtherActivity);
        click(R.id.layout_app_update);
        clickDialog(R.id.tv_confirm);
        assertDownloadedAndInstalling();
    }

    @Test
    public void stickyRestartWithoutIntentStartsNothing() {
        AppUpdateService service = Robolectric.buildService(AppUpdateService.class).create().get();
        // A null intent must return START_STICKY and leave downloading false, so no download
        // begins without a request.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertFalse(service.downloading);
    }
}
