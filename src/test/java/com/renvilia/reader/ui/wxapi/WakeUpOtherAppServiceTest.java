package com.renvilia.reader.ui.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvilia.reader.ui.WakeUpOtherAppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WakeUpOtherAppServiceTest {

    @Test
    public void theAlarmWakesThePartnerAppsOnceEveryEightHours() {
        Application app = RuntimeEnvironment.getApplication();
        new WakeUpOtherAppReceiver().onReceive(app, new Intent());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(WakeUpOtherAppService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(WakeUpOtherAppService.class, started).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("WakeUpPrefsFile", 0);
        long first = prefs.getLong("lastWakeUpTime", 0);
        assertTrue(first > 0);

        // a second alarm within the eight hours leaves the last wake-up as it was
        prefs.edit().putLong("lastWakeUpTime", first - 1000).commit();
        Robolectric.buildService(WakeUpOtherAppService.class, started).create().startCommand(0, 2);
        assertEquals(first - 1000, prefs.getLong("lastWakeUpTime", 0));
    }
}
