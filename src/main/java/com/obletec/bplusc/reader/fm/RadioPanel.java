package com.obletec.bplusc.reader.fm;

import java.util.List;

import com.obletec.config.action.ReaderAction;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * The player view that RadioFMActivity shows (its panel field) and that RadioFMService drives:
 * buttons, program list, program info, loading state, sleep timer and messages.
 */
public interface RadioPanel {

    /**
     * The panel's controls. A start intent of RadioFMService carries one of these as an ordinal
     * in its "radioTag" extra, so the order is the protocol between the screens and the service.
     */
    enum Action {
        firstin, pre, play, next, program, timer, favor, close
    }

    void setButtonState(Action action, boolean state);

    void setButtonVisible(Action action, boolean visible);

    void showLoading(boolean loading);

    void showToast(String message);

    void showProgramInfo(String title, String subtitle);

    void showProgramTitle(String title);

    void showProgramList(List<RadioProgram> programs, boolean show, int selectedIndex, RadioProgram current);

    /**
     * A null option with 0 clears the timer shown.
     */
    void showTimer(ReaderAction option, long millis);

    /**
     * The position and length of the FM programme playing, in milliseconds.
     */
    void showProgress(int position, int duration);
}
