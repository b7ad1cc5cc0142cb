package com.obletec.bplusc.util;

import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.ErrorInfo;

/**
 * Writes the app's client log (CMTrackLog): an event with its message, or a message by id.
 */
public class RequestManager {

    private static RequestManager instance;

    protected RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** Records the event with its message; the error, when given, goes with it. */
    public void sendRequest(RequestParam event, ErrorInfo error, String message) {
        CMTrackLog.getInstance().logEvent(event.toTrackEvent(), error, message);
    }

    public void write(RequestParam event, String message) {
        sendRequest(event, null, message);
    }

    public void logInfo(String eventId, String message) {
        CMTrackLog.getInstance().logInfoEvent(new RequestParam("Service", eventId).toTrackEvent(), message);
    }

    public void logError(String eventId, String message) {
        CMTrackLog.getInstance().logMessage(eventId, message);
    }

    public void reportError(String eventId, String message) {
        logError(eventId, message);
    }

    public void trackLog(String eventId, String message) {
        logInfo(eventId, message);
    }

    /** Sends the records kept so far. */
    public void flush() {
        CMTrackLog.getInstance().b();
    }
}
