/*
 * Handles the previous-chapter button on the end dialog. It logs a tracking event, then either
 * opens the chapter from chapterInfo directly or starts the login flow with the previous-chapter
 * callback. Either way it closes the end dialog if it is showing.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 上一章点击事件监听
 *
 */
@NBSInstrumented
final class PrevChapterClickListener implements View.OnClickListener {
    final MagazineReader reader;
    PrevChapterClickListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        reader.startTrackOnEvent("magz_endDia_preChap", "");
        // Opens directly only when chapterInfo exists and its summary is the string "0"; a null
        // chapterInfo always goes to login.
        if (null != reader.chapterInfo
                && "0".equals(reader.chapterInfo.getSummary())) {
            reader.chapterId = reader.chapterInfo.getBookId();
            reader.chapterTitle = reader.chapterInfo.getChapterName();
            reader.openChapter();
        } else {
            // This branch does not set chapterId or chapterTitle; only the direct branch does.
            LoginManager.requireLogin(reader.appContext, reader.prevChapterLoginCallback);
        }
        // The end dialog is dismissed in both branches, and only when it exists, has a dialog and
        // is showing.
        if (reader.endDialog != null) {
            if (reader.endDialog.getDialog() != null) {
                if (reader.endDialog.isShowing()) {
                    reader.endDialog.dismiss();
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
