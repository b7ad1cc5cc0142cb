package com.obletec.utils.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obletec.utils.daoframework.DaoSession;
import com.obletec.utils.daoframework.Radio;
import com.obletec.utils.daoframework.RadioDao;
import com.obletec.utils.database.AppDatabase;
import com.obletec.utils.database.entity.RadioProgram;

/**
 * Keeps the last played program of each radio station in the radio table (one row per station,
 * RADIO_ID = the program's content id): the program, its addresses and schedule, the play
 * position (EXT1) and the time it was last played (UPDATE_ORDER).
 */
public final class RadioProgramDao {

    private static RadioProgramDao instance;

    private RadioDao dao;

    private RadioProgramDao() {
    }

    public static synchronized RadioProgramDao getInstance() {
        if (instance == null) {
            instance = new RadioProgramDao();
        }
        return instance;
    }

    private synchronized RadioDao dao() {
        if (dao == null) {
            SQLiteDatabase db = AppDatabase.getInstance().getWritableDatabase();
            RadioDao.createTable(db, true);
            dao = DaoSession.open(db).getRadioDao();
        }
        return dao;
    }

    /** Stores the program as its station's row; a program without a content id is not stored. */
    public void save(RadioProgram program) {
        if (program == null || program.getContentId() == null) {
            return;
        }
        Radio row = new Radio();
        row.setRadioId(program.getContentId());
        row.setRadioName(program.getName());
        row.setProgramName(program.getTitle());
        row.setLiveAddress(program.getPlayUrl());
        row.setReplayAddress(program.getReplayUrl());
        row.setDate(program.getScheduleDate());
        row.setBeginTime(program.getStartTime());
        row.setEndTime(program.getEndTime());
        row.setExt1(program.getPlayPosition());
        row.setUpdateOrder(program.getLastPlayTime());
        dao().insertOrReplace(row);
    }

    /** The last played program of the station, null when none is stored. */
    public RadioProgram find(String contentId) {
        if (contentId == null) {
            return null;
        }
        Radio row = dao().load(contentId);
        if (row == null) {
            return null;
        }
        RadioProgram program = new RadioProgram();
        program.setContentId(row.getRadioId());
        program.setName(row.getRadioName());
        program.setTitle(row.getProgramName());
        program.setPlayUrl(row.getLiveAddress());
        program.setReplayUrl(row.getReplayAddress());
        program.setScheduleDate(row.getDate());
        program.setStartTime(row.getBeginTime());
        program.setEndTime(row.getEndTime());
        program.setPlayPosition(row.getExt1());
        program.setLastPlayTime(row.getUpdateOrder());
        return program;
    }
}
