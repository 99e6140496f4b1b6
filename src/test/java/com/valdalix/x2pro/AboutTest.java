/*
 * Robolectric tests for the About screen. setUp starts the app connected and opens the settings
 * tab and its other menu item. Each test then clicks through the screen and checks the last intent
 * that Phone recorded in otherApps.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Phone.click;
import static standin.Phone.clickText;
import static standin.Phone.run;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.update.FileUtils;
import standin.Phone;
import standin.UpdateServerStandIn;

/**
 * The About screen: version, mail, website and the manual, opened online or downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Phone.startConnected();
        Phone.tab(R.id.setting);
        shadowOf(Phone.top()).clickMenuItem(R.id.other);
        // Lets posted work run so that the About screen is shown before a test starts.
        run(1000);
    }

    @After
    public void tearDown() {
        Phone.tearDown();
    }

    Intent lastOtherApp() {
        // The most recent intent sent to another app; throws IndexOutOfBoundsException when none
        // was recorded.
        return Phone.otherApps.get(Phone.otherApps.size() - 1);
    }

    @Test
    public void showsVersionAndOpensMailAndWebsite() {
        assertEquals("1.0.0", ((TextView) Phone.top().findViewById(R.id.version_view)).getText().toString());
        click(R.id.email);
        // The mail intent is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent mail = lastOtherApp().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.id.website);
        assertEquals("http://www.vendor.example", lastOtherApp().getDataString());
    }

    @Test
    public void manualOpensOnline() {
        click(R.id.layout_manual);
        clickText(Phone.app.getString(R.string.text_online));
        assertEquals(UpdateServerStandIn.BASE_URL + "files/manual.pdf", lastOtherApp().getDataString());
    }

    @Test
    public void manualIsDownloadedAndOpened() {
        click(R.id.layout_manual);
        clickText(Phone.app.getString(R.string.text_download));
        // Gives the download time to finish and the viewer intent time to be sent.
        run(2000);
        Intent view = lastOtherApp();
        assertEquals("application/pdf", view.getType());
        // The data must be a content URI under the package's FileProvider authority, as openPdf
        // builds it.
        assertTrue(view.getDataString().startsWith("content://com.valdalix.x2pro.FileProvider/"));
        // The saved file must be as long as the served one, which shows that the whole manual was
        // written.
        assertEquals(new File("stubs/host/server/manual.pdf").length(), new File(FileUtils.getWritableDir(Phone.app), "x2pro.pdf").length());
    }
}
