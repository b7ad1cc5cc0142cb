/*
 * Runnable posted by DemonService. When the push switch preference is on, it registers a repeating
 * RTC_WAKEUP alarm that broadcasts to WakeUpOtherAppReceiver, first one minute from now and then
 * every 8 × 60 × 60 × 1000 = 28,800,000 ms. It stores its results in the service's package-private
 * fields. The alarmScheduled flag stops a later run on the same service instance from registering
 * again.
 */
package com.renvilia.reader.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.preferences.AppPreferences;

final class AlarmScheduleTask implements Runnable {
    final DemonService service;

    AlarmScheduleTask(DemonService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (AppPreferences.isPubClientMsgPushSwitch()) {
            if (!this.service.alarmScheduled) {
                this.service.alarmScheduled = true;

                this.service.alarmManager = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
                // Request code 0 and flags 0 give the same PendingIntent for an equal intent, and
                // AlarmManager replaces an alarm that uses the same PendingIntent.
                this.service.alarmIntent = PendingIntent.getBroadcast(this.service, 0, new Intent(this.service, WakeUpOtherAppReceiver.class), 0);

                // 延迟1分钟后开始调度闹铃
                long now = System.currentTimeMillis() + 1 * 60 * 1000;

                // 每8小时唤醒1次
                this.service.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now, 8 * 60 * 60 * 1000, this.service.alarmIntent);
            }
        }
    }
}
