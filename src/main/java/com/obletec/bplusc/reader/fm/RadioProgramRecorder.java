package com.obletec.bplusc.reader.fm;

import android.content.Context;

import com.obletec.utils.database.dao.RadioProgramDao;
import com.obletec.utils.database.entity.RadioProgram;

/**
 * Records the programme the user picks as the station's last listened programme (RadioProgramDao,
 * one row per station), so that the station reopens on it.
 */
final class RadioProgramRecorder {
    private static RadioProgramRecorder instance;

    private final Context context;

    private RadioProgramRecorder(Context context) {
        this.context = context;
    }

    static synchronized RadioProgramRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new RadioProgramRecorder(context.getApplicationContext());
        }
        return instance;
    }

    final void record(RadioProgram program) {
        if (program == null) {
            return;
        }
        program.setLastPlayTime(Long.valueOf(System.currentTimeMillis()));
        RadioProgramDao.getInstance().save(program);
    }
}
