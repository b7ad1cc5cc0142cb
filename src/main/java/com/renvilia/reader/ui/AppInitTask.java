/*
 * Runs application-wide setup on the looper thread that ObletecApplication posts it to. The
 * database is set up first, then the tracking and request singletons are created. Next the reader
 * engine's implementation class and host are registered, and the prompt manager is initialized
 * last. Only the database step is guarded: a failure there is logged and the remaining steps still
 * run, but an exception from any later step skips the steps after it.
 */
package com.renvilia.reader.ui;

import android.util.Log;

import com.obletec.network.request2.RequestManager;
import com.obletec.reader.bridge.ReaderServiceFactory;
import com.obletec.reader.host.ReaderHostProvider;
import com.obletec.reader.host.ShelfReaderHost;
import com.obletec.bplusc.reader.book.ReaderSubscribeController;
import com.obletec.utils.AppConfig;
import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.prompt.PromptManager;
import com.obletec.utils.track.CMTrackLog;

final class AppInitTask implements Runnable {
    final ObletecApplication application;

    AppInitTask(ObletecApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        // Application级别的初始化工作
        try {
            DatabaseManager.init();
        } catch (Exception dbExc) {
            Log.e("AppInitTask", "DatabaseManager.init failed", dbExc);
        }
        CMTrackLog.getInstance();
        RequestManager.getInstance();
        // 书架业务注册读书引擎接口
        ReaderServiceFactory.setImplClass(ReaderSubscribeController.class);
        // The local reader asks the host for the shelf side (bookmarks, closing back to the shelf).
        ReaderHostProvider.set(new ShelfReaderHost());
        // AppConfig.setContext runs in ObletecApplication.onCreate before this task is posted, so
        // the context is already set here.
        PromptManager.getInstance().init(AppConfig.getContext());
    }
}
