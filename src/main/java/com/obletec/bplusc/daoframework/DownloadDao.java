package com.obletec.bplusc.daoframework;

import com.obletec.utils.database.framework.dao.DaoSession;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The download table's DAO (com.obletec.utils.database.framework.dao.DownloadDao), whose columns
 * these callers name with a few names of their own.
 */
public class DownloadDao extends com.obletec.utils.database.framework.dao.DownloadDao {

    /** The columns, with the names of the download manager's screens. */
    public static class Properties extends com.obletec.utils.database.framework.dao.DownloadDao.Properties {
        /** Whether the download finished. */
        public final static Property DownloadState = State;
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
