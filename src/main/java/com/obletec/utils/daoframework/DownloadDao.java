package com.obletec.utils.daoframework;

import com.obletec.utils.database.framework.dao.DaoSession;

import org.greenrobot.greendao.internal.DaoConfig;

/** The download table (database.framework.dao.DownloadDao) under the name some callers use. */
public final class DownloadDao extends com.obletec.utils.database.framework.dao.DownloadDao {

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
