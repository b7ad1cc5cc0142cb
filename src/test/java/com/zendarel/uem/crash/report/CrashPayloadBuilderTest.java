package com.zendarel.uem.crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zendarel.uem.crash.CrashDataStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The crash report: the crashes kept since the last report go up with the device's facts, the
 * latest one apart; a single crash waits for the next, and a report the server switched off is
 * not made.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashPayloadBuilderTest {

    private Context context;

    @Before
    public void freshStore() {
        context = RuntimeEnvironment.getApplication();
        // the store is kept for the process; this test's app has its own database
        ReflectionHelpers.setStaticField(CrashDataStore.class, "instance", null);
    }

    @Test
    public void theKeptCrashesGoUpWithTheDeviceAndTheLatestApart() throws Exception {
        CrashDataStore store = CrashDataStore.getInstance(context);
        store.insert(909, "{\"ct\":1,\"msg\":\"NullPointerException\"}");
        store.insert(909, "{\"ct\":2,\"msg\":\"OutOfMemoryError\"}");
        store.insert(909, "{\"ct\":3,\"msg\":\"IllegalStateException\"}");
        CrashDataStore.saveDeviceInfo(context);

        String[] report = CrashPayloadBuilder.collectCrashReport(context);

        JSONObject payload = new JSONObject(report[0]);
        assertEquals(2, payload.getJSONArray("CrashList").length());
        assertEquals("OutOfMemoryError", payload.getJSONArray("CrashList").getJSONObject(1).getString("msg"));
        assertEquals(context.getPackageName(), payload.getJSONObject("DevInfo").getString("PKG"));
        assertEquals("{\"ct\":3,\"msg\":\"IllegalStateException\"}", report[1]);
    }

    @Test
    public void aSingleCrashOrASwitchedOffReportMakesNone() {
        CrashDataStore store = CrashDataStore.getInstance(context);
        store.insert(909, "{\"ct\":1}");
        CrashDataStore.saveDeviceInfo(context);
        assertNull(CrashPayloadBuilder.collectCrashReport(context));

        store.insert(909, "{\"ct\":2}");
        context.getSharedPreferences("uem_crash_status", Context.MODE_PRIVATE).edit().putInt("upload_switch", 0).commit();
        assertNull(CrashPayloadBuilder.collectCrashReport(context));
    }
}
