/*
 * Main-thread message dispatcher for the activity that picks an action by msg.what. For the
 * ad-report message, it reads a JSON array of exposure entries from login preferences. Each
 * entry's report URL is sent immediately when reporttime is 0, or handed to a DelayedReportTask
 * after reporttime seconds. The shelf-refresh, reload-tab, guide and restart codes call straight
 * into the activity to show main content, reload tabs, show the guide or start the intent
 * receiver.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.download.BatchDownloadRequest;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息处理器
 */
@NBSInstrumented
final class LocalMainActivityHandler extends Handler {

    final LocalMainActivity activity;

    LocalMainActivityHandler(LocalMainActivity topActivity) {
        activity = topActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        new StringBuilder("handleMessage msg.what = ").append(msg.what)
        .append(", msg.arg1 = ").append(msg.arg1);
        if (msg.what == LocalMainActivity.MSG_AD_REPORT) {
            String uploadObject = LoginPreferences.getExposureCode();
            if (!StringUtils2.isEmpty(uploadObject)) {
                try {
                    JSONArray array = NBSJSONArrayInstrumentation.init(uploadObject);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // Each element must be a JSONObject with reporturl and reporttime keys. A
                        // missing key, a wrong element type or a non-numeric time throws, and the
                        // catch below then abandons all remaining entries.
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        String url = jsonObject.get("reporturl").toString();
                        String reportTime = jsonObject.get("reporttime").toString();
                        if (!StringUtils2.isEmpty(reportTime) 
                                && (Integer.parseInt(reportTime) == 0)) {
                            // 上报时间为0时立即上报
                            BatchDownloadRequest request = new BatchDownloadRequest();
                            Bundle bundle = new Bundle();
                            bundle.putString("url" , url);
                            request.sendRequest(bundle);
                        } else {
                            // Each delayed entry gets its own Timer, and the wrapper cancels that
                            // timer in finally after the report has run, which ends the timer's
                            // thread. For example, reporttime "5" gives a delay of 5 * 1000 = 5000
                            // ms.
                            final Timer reportTimer = new Timer();
                            final TimerTask reportTask = new DelayedReportTask(this, url);
                            reportTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        reportTask.run();
                                    } finally {
                                        reportTimer.cancel();
                                    }
                                }
                            }, Integer.parseInt(reportTime) * 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 400) {
            new StringBuilder("[LocalMainActivity] mHandler upload ad JT exposure code = ").append(msg.arg1);
        } else if (msg.what == LocalMainActivity.MSG_SHELF_REFRESH) {
            activity.showMainContent();
        } else if (msg.what == LocalMainActivity.MSG_RELOAD_TAB) {
        	activity.reloadTabs();
        }else if (msg.what == LocalMainActivity.MSG_SHOW_GUIDE) {
        	activity.showGuide();
        } else if(msg.what == LocalMainActivity.MSG_RESTART){
            activity.startIntentReceiver();
        }
    }
}
