/*
 * Setup step that first touches the LocalLoginUtil singleton, then asks the chapter-list
 * CacheValidityChecker, obtained with the application context, to fetch its invalid time.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.reader.ui.chapterlist.CacheValidityChecker;
import com.obletec.utils.AppConfig;

/**
 * Runnable event to initialize chapter list cache checking.
 *
 */
final class InitChapterListRunnable implements Runnable {

    final LocalMainActivity activity;

    InitChapterListRunnable (LocalMainActivity top) {
        activity = top;
    }

    @Override
    public void run() {
        Context context = activity.context;
        LocalLoginUtil.getInstance();
        CacheValidityChecker.getInstance(AppConfig.getAppContext()).fetchInvalidTime();
    }

}
