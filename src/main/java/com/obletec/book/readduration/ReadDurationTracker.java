package com.obletec.book.readduration;

import android.content.Context;

/**
 * 阅读时长上报 (旧版阅读器所用的名字): 把已记录的阅读时长交给
 * {@link com.obletec.reader.readduration.ReadDurationTracker} 上传.
 */
public class ReadDurationTracker {

    private final Context context;

    public ReadDurationTracker(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** 结束当前计时并上传积累的时长 */
    public void report() {
        if (context == null) {
            return;
        }
        com.obletec.reader.readduration.ReadDurationTracker tracker =
                com.obletec.reader.readduration.ReadDurationTracker.getInstance(context);
        tracker.stopTiming();
        tracker.uploadPending();
    }
}
