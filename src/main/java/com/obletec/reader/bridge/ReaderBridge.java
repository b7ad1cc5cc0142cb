package com.obletec.reader.bridge;

import android.content.Context;

import com.obletec.utils.MainRouter;
import com.obletec.utils.ResendListener;

/**
 * What the reader asks of the app that hosts it: the speech voices and their subscription, and
 * opening chapters, as ReaderService does for the rest. Its subclass, tts.ReaderVoiceBridge,
 * registers itself when the reader makes it as it starts, and is released with the reader.
 */
public abstract class ReaderBridge {

    /** Handles a status code of a reply that the reader cannot handle itself. */
    public interface StatusHandler {
        /** The listener is told whether the request can be sent again. */
        void handleStatus(Context context, ResendListener listener);
    }

    /**
     * 7071, the session ended: the user is signed in again, and the request is sent again unless
     * that failed.
     */
    static final StatusHandler REAUTHENTICATE = new StatusHandler() {
        @Override
        public void handleStatus(Context context, ResendListener listener) {
            MainRouter.reAuthenticateAutoLogin(context, false);
            listener.resendRequest(!MainRouter.isReAuthFail(context));
        }
    };

    static ReaderBridge instance;
    static StatusHandler statusHandler = REAUTHENTICATE;

    protected ReaderBridge() {
        instance = this;
    }

    public static ReaderBridge getInstance() {
        return instance;
    }

    public static StatusHandler getStatusHandler() {
        return statusHandler;
    }

    public static void setStatusHandler(StatusHandler handler) {
        statusHandler = handler == null ? REAUTHENTICATE : handler;
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
    }

    public abstract void subscribeRole(String roleId);

    public abstract int getSubscribeType(Context context, String roleCode);

    public abstract void openVoiceDownload(Context context);

    public abstract void reloadChapter();

    public abstract boolean isStandardVoiceReady();

    public abstract boolean isEnhancedVoiceReady();

    public abstract void jumpToChapter(String contentId, String chapterId, String bookName, String chapterName,
            int offset);
}
