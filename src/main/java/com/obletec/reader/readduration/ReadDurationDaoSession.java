/*
 * Session that owns one ReadDuraionDao, built from the master's configuration map and registered
 * for ReadDuration entities.
 */
package com.obletec.reader.readduration;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class ReadDurationDaoSession extends AbstractDaoSession {

    private final DaoConfig readDuraionDaoConfig;

    private final ReadDuraionDao readDuraionDao;

    
    public ReadDurationDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        
        // The config is cloned so that this session's identity scope is kept apart from other
        // sessions that share the same map.
        readDuraionDaoConfig = daoConfigMap.get(ReadDuraionDao.class).clone();
        readDuraionDaoConfig.initIdentityScope(type);
        
        readDuraionDao = new ReadDuraionDao(readDuraionDaoConfig, this);
        // Registration lets session-level calls, such as those from the async session, find this
        // DAO from the entity class.
        registerDao(ReadDuration.class, readDuraionDao);
    }
    
    public final ReadDuraionDao getReadDuraionDao() {
        return readDuraionDao;
    }

}
