package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvilia.reader.ui.wxapi.WakeUpOtherAppService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The keep-alive service: a minute after it starts it sets the 8-hour alarm that wakes the other apps. */
@RunWith(RobolectricTestRunner.class)
public class DemonServiceTest {

    @Test
    public void startSchedulesTheWakeUpAlarmThatStartsTheWakeUpService() {
        DemonService service = Robolectric.buildService(DemonService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(alarms.getNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WakeUpOtherAppReceiver.class.getName(), fired.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new WakeUpOtherAppReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WakeUpOtherAppService.class.getName(), started.getComponent().getClassName());
    }
}
