/*
 * Covers the launch path from SplashActivity to MainActivity, tab switching, the channel selector,
 * the double back press and the push handler registration. BaseApplication.selectedChannel is
 * static and outlives each test, so tearDown puts it back to 1 after
 * channelSwitchShowsTheOtherChannel changes it.
 */
package com.valdalix.x2pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Phone.click;
import static standin.Phone.clickDialog;
import static standin.Phone.run;
import static standin.Phone.top;

import com.umeng.message.PushAgent;
import com.valdalix.x2pro.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import push.PushClickHandler;
import push.PushMessageHandler;
import standin.Phone;
import standin.charger.ChargerDevice;

/**
 * The start from the launcher, the bottom tabs, the channel selector, the back key and push.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        Phone.tearDown();
        // Without this reset a later test would start on channel 2.
        BaseApplication.selectedChannel = 1;
    }

    @Test
    public void launcherOpensMainScreenWithServiceAndPush() {
        assertTrue(Phone.launch() instanceof SplashActivity);
        run(500);
        // Half a second is enough for the splash to hand over; the first recorded activity is then
        // cast to MainActivity.
        MainActivity main = (MainActivity) Phone.activities.get(0).get();
        assertTrue(main.bound);
        assertTrue(Phone.bleService != null);
        assertTrue(main.nonChargeFragment.isVisible());
        PushAgent push = PushAgent.getInstance(main);
        assertTrue(push.messageHandler instanceof PushMessageHandler);
        assertTrue(push.notificationClickHandler instanceof PushClickHandler);
    }

    @Test
    public void tabsShowTheirPages() {
        MainActivity main = (MainActivity) Phone.startConnected();
        Phone.tab(R.id.program);
        assertTrue(main.programFragment.isVisible());
        assertFalse(main.nonChargeFragment.isVisible());
        Phone.tab(R.id.setting);
        assertTrue(main.settingFragment.isVisible());
        Phone.tab(R.id.home);
        assertTrue(main.nonChargeFragment.isVisible());
    }

    @Test
    public void channelSwitchShowsTheOtherChannel() {
        MainActivity main = (MainActivity) Phone.startConnected();
        // CH1 charges, CH2 stays idle.
        click(R.id.btn_start);
        click(R.id.bt_start_charge);
        clickDialog(R.id.tv_confirm);
        run(3000);
        assertTrue(main.chargingFragment.isVisible());
        // rb_extend selects channel 2, which is idle, so the idle page shows; rb_standard returns
        // to channel 1, still charging.
        click(R.id.rb_extend);
        run(2000);
        assertEquals(2, BaseApplication.selectedChannel);
        assertTrue(main.nonChargeFragment.isVisible());
        click(R.id.rb_standard);
        run(2000);
        assertTrue(main.chargingFragment.isVisible());
        ChargerDevice.Channel second = Phone.charger.device.channels[1];
        assertFalse(second.charging);
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        MainActivity main = (MainActivity) Phone.startConnected();
        main.onBackPressed();
        // 3.5 s outlasts the three-second window, so the next press counts as a first press again
        // and only the third press finishes the activity.
        run(3500);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
