/*
 * Background service that records which external caller started it, based on the "from", "p_from"
 * and "source" extras. It also sets up the push SDK and, one minute later, runs an
 * AlarmScheduleTask. The three extras are checked independently, so one intent can record several
 * events. The alarm fields are written by AlarmScheduleTask, not by this class.
 */
package com.renvilia.reader.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obletec.bplusc.gexin.GexinSdkMsgIntentService;
import com.obletec.utils.analytics.PerformanceTracker;
import com.igexin.sdk.PushManager;

public class DemonService extends Service {
    /**
     * Static and volatile, so the value spans service instances in the process; it holds whatever
     * push-on state the SDK reported.
     */
    private static volatile boolean pushInitialized = false;

    AlarmManager alarmManager;

    PendingIntent alarmIntent;

    boolean alarmScheduled = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // -1 is the default when "from" is missing; only the value 1 records an event.
            int from = intent.getIntExtra("from", -1);
            switch (from) {
            case 1:
                // 360
                PerformanceTracker.trackEvent(this, "wake_up_by_360");
                break;

            default:
                // 暂时不记录
                break;
            }

            final String INTENT_P_FROM = "p_from";
            String pFrom = intent.getStringExtra(INTENT_P_FROM);

            if ("com.iflytek.cmcc".equals(pFrom)) {
                // 如果是灵犀，记录活动拉起统计
                PerformanceTracker.trackEvent(this, "wake_up_by_lingxi");
            } else if ("com.newspaper.client".equals(pFrom)) {
                // 如果是和信文，记录活动拉起统计
                PerformanceTracker.trackEvent(this, "wake_up_by_hexinwen");
            }

            final String INTENT_SOURCE = "source";
            String source = intent.getStringExtra(INTENT_SOURCE);

            if ("sq001".equals(source)) {
                // 来源为sq001，记录拉起统计
                PerformanceTracker.trackEvent(this, "wake_up_by_yiguan");
            }
        }

        if (!pushInitialized) {
            // If the SDK reports push as off, initialize runs but the flag stays false, so the
            // next start command repeats this block and posts another AlarmScheduleTask; on the
            // same instance, alarmScheduled keeps that task from registering a second alarm.
            pushInitialized = PushManager.getInstance().isPushTurnedOn(getApplicationContext());
            if (!pushInitialized) {
                PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
            }
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), GexinSdkMsgIntentService.class);

            // new Handler() binds to the calling thread's looper, which is the main thread for
            // onStartCommand, so the task runs there after 60,000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new AlarmScheduleTask(DemonService.this), 60*1000);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
