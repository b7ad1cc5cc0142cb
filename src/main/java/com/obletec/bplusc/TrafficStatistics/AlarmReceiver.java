/*
 * Handles an alarm broadcast by running a full traffic update and report through
 * TrafficUtils.reportTraffic with the receiving context.
 */
package com.obletec.bplusc.TrafficStatistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 流量提取，日志上报。
 */
public class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            TrafficUtils.reportTraffic(context);
        }

    }
