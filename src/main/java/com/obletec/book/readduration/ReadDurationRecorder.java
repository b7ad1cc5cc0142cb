package com.obletec.book.readduration;

import android.content.Context;

/**
 * 记录某本书某一章的阅读时长 (旧版阅读器所用的名字), 交给
 * {@link com.obletec.reader.readduration.ReadDurationTracker} 计时.
 */
public class ReadDurationRecorder {

    /** 在线阅读的时长类型 */
    public static final int TYPE_ONLINE = 0;
    /** 本地书的时长类型 */
    public static final int TYPE_LOCAL = 1;

    private final Context context;

    public ReadDurationRecorder(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** 开始 (或延续) 对这一章的计时; 本地书记为离线 */
    public void record(String contentId, String chapterId, long chapterLength, boolean isLocalBook) {
        if (context == null || contentId == null || chapterId == null) {
            return;
        }
        com.obletec.reader.readduration.ReadDurationTracker.getInstance(context)
                .startTiming(contentId, chapterId, 0, !isLocalBook, isLocalBook ? TYPE_LOCAL : TYPE_ONLINE);
    }

    public void record(String contentId, String chapterId, String chapterLength, boolean isLocalBook) {
        long len = 0L;
        try {
            len = chapterLength == null ? 0L : Long.parseLong(chapterLength.trim());
        } catch (NumberFormatException ignored) {
        }
        record(contentId, chapterId, len, isLocalBook);
    }

    /** 结束当前计时 */
    public void stop() {
        if (context != null) {
            com.obletec.reader.readduration.ReadDurationTracker.getInstance(context).stopTiming();
        }
    }
}
