package com.obletec.bplusc.reader.fm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.utils.database.entity.RadioProgram;

import java.util.List;

/**
 * RadioFMService's main-thread handler: the results of RadioDataManager and of the player's
 * worker threads, and the service's own play-state messages (5 closed, 6 paused or stopped).
 */
final class RadioHandler extends Handler {
    /** A page of programmes (obj: List of RadioProgram). */
    static final int PROGRAMS_LOADED = 1;
    /** The programme list could not be loaded. */
    static final int LOAD_FAILED = 2;
    /** The station's favourite flag (arg1: 1 favourite, 0 not). */
    static final int FAVORITE = 3;
    /** The station's last listened programme (obj: RadioProgram or null). */
    static final int PROGRAM_INFO = 4;
    static final int CLOSED = 5;
    static final int STOPPED = 6;
    /** The stream could not be opened (obj: the message to show). */
    static final int PLAY_ERROR = 7;
    /** The screen is back: show the service's state on it. */
    static final int SYNC = 8;

    final RadioFMService service;

    RadioHandler(RadioFMService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case PROGRAMS_LOADED:
                service.onProgramsLoaded((List<RadioProgram>) msg.obj);
                break;
            case LOAD_FAILED:
                RadioFMService.setLoading(false);
                service.handleEmptyList();
                break;
            case FAVORITE:
                if (RadioFMService.getPanel() != null) {
                    RadioFMService.getPanel().setButtonState(RadioPanel.Action.favor, msg.arg1 == 1);
                }
                break;
            case PROGRAM_INFO:
                if (msg.obj != null) {
                    service.pendingProgram = (RadioProgram) msg.obj;
                }
                break;
            case CLOSED:
                RadioFMService.setLoading(false);
                RadioFMService.notifyListenersPaused();
                break;
            case STOPPED:
                RadioFMService.updatePlaying(service, false);
                break;
            case PLAY_ERROR:
                RadioFMService.setLoading(false);
                RadioFMService.updatePlaying(service, false);
                RadioFMService.postMessage((String) msg.obj);
                break;
            case SYNC:
                service.syncPanel();
                break;
            default:
                break;
        }
    }
}
