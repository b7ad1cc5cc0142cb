/*
 * Records one analytics event named comic_download_manager_start, with the given source under the
 * clickDownload key and a value of 0.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;

import com.obletec.utils.analytics.PerformanceTracker;

import java.util.HashMap;
import java.util.Map;

public final class DownloadStatTracker {
    public static void trackDownloadStart(Context context, String source) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("clickDownload", source);
        PerformanceTracker.trackEventWithParamsAndValue(context, "comic_download_manager_start", params, 0);
    }
}
