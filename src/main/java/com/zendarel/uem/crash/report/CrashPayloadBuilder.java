/*
 * Builds the crash upload payload from records in CrashDataStore. Every stored type-909 record
 * except the last goes into a CrashList JSON array, and the first stored type-101 record goes
 * under DevInfo. collectCrashReport returns nothing unless both device-status switches are
 * nonzero, at least two type-909 records exist and a device record is already stored. When no
 * device record exists, it saves one so that a later call can succeed.
 */
package com.zendarel.uem.crash.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zendarel.uem.crash.CrashDataStore;
import com.zendarel.uem.crash.DeviceStatus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  组装异常上报的数据
 */
@NBSInstrumented
public final class CrashPayloadBuilder {
    private static CrashPayloadBuilder instance = null;

    private CrashPayloadBuilder() {
    }

    public static CrashPayloadBuilder getInstance() {
        if (instance == null) {
            synchronized (CrashPayloadBuilder.class) {
                if (instance == null) {
                    instance = new CrashPayloadBuilder();
                }
            }
        }

        return instance;
    }

    /**
     *  除最后一条外的记录放入CrashList，返回最后一条记录
     */
    private static String buildCrashList(Context context, JSONObject jsonObject_i) {
        try {
            List logs = CrashDataStore.getInstance(context).queryByType(909);
            // With one record or none, nothing is added and null is returned, so a single record
            // never produces a payload on its own. For example, three records put the first two
            // into CrashList and return the third.
            if (logs.size() > 1) {
                JSONArray jsonArray = new JSONArray();

                for(int i = 0; i < logs.size() - 1; ++i) {
                    jsonArray.put(NBSJSONObjectInstrumentation.init((String)logs.get(i)));
                }

                Log.e("", "crash size " + jsonArray.length());
                jsonObject_i.put("CrashList", jsonArray);
                return (String)logs.get(logs.size() - 1);
            }
        } catch (Exception e) {
            // A failed query or a failed JSON parse of any record yields null, which
            // collectCrashReport treats as nothing to report.
            return null;
        }
        return null;
    }

    public static String[] collectCrashReport(Context context) {
        JSONObject jsonObject = new JSONObject();

        String crashlog = null;
        String[] result = null;
        int crashSwitch = DeviceStatus.getCrashSwitch(context);
        int uploadSwitch = DeviceStatus.getUploadSwitch(context);

        if (crashSwitch == 0 || uploadSwitch == 0) {
            return null;
        }

        String accumuCrash = buildCrashList(context, jsonObject);

        if (TextUtils.isEmpty(accumuCrash)) {
            return null;
        }

        try {
            List devInfo = CrashDataStore.getInstance(context).queryByType(101);
            // When no device record is stored, one is saved now but DevInfo stays absent, so this
            // call returns null and only a later call can produce a result.
            if (devInfo.size() <= 0) {
                CrashDataStore.saveDeviceInfo(context);
            } else {
                crashlog = (String)devInfo.get(0);
                jsonObject.put("DevInfo", NBSJSONObjectInstrumentation.init(crashlog));

            }
        } catch (java.lang.Exception e) {
        }

        // result[0] is the whole JSON payload text and result[1] is the last crash record, which
        // was held back from CrashList.
        if (jsonObject.has("DevInfo") && jsonObject.has("CrashList")) {
            String[] crashData = new String[2];
            crashData[0] = NBSJSONObjectInstrumentation.toString(jsonObject);
            crashData[1] = accumuCrash;
            result = crashData;
        }
        return result;
    }
}
