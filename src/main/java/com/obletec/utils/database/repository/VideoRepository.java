/*
 * Singleton repository for the video table, with lookup and existence checks on videoId plus
 * insert, update and delete-by-key. Each method catches and prints its own exceptions, returning
 * null, false or -1 where a value is expected.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.VideoDao;
import com.obletec.utils.database.framework.entity.KeyValueRow;
import com.neusoft.track.util.Logger;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 视频表操作类
 */
public class VideoRepository {

    /**
     * volatile, so the instance written inside the lock is visible to threads that read it without
     * locking.
     */
    private static volatile VideoRepository instance = null;

    private VideoDao dao;

    public static VideoRepository getInstance() {
        if (instance == null || instance.dao == null) {
            synchronized (VideoRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new VideoRepository();
                }
            }
        }
        return instance;
    }

    private VideoRepository() {
        try {
            // Only SQLiteCantOpenDatabaseException is caught here, leaving dao null. Any other
            // exception leaves instance null. Either way the next getInstance call tries again.
            dao = DatabaseManager.getDaoSession().getVideoDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            Logger.error("VideoDAOBase", e.getMessage());
        }
    }

    /**
     * 按 videoId（key）查询一条数据，出错时返回 null。
     */
    public final KeyValueRow findByKey(String key) {
        KeyValueRow video = null;
        try {
            // Returns null both when no row matches and when the query throws, including when
            // several rows share the videoId.
            video = QueryBuilder.internalCreate(this.dao).where(VideoDao.Properties.videoId.eq(key), new WhereCondition[0]).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    /**
     * 是否存在。
     */
    public final boolean exists(String key) {
        WhereCondition condition = VideoDao.Properties.videoId.eq(key);
        try {
            // count() runs a COUNT query without loading rows. An error returns false, so a failed
            // query reads the same as absence.
            return QueryBuilder.internalCreate(this.dao).where(condition, new WhereCondition[0]).count() > 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 插入单条记录。
     */
    public final long insert(KeyValueRow video) {
        long rowId = -1L;
        try {
            // The -1 set above is returned when the insert throws.
            rowId = this.dao.insert(video);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 更新
     */
    public final void update(KeyValueRow video) {
        try {
            // update matches the row by the entity's primary key; errors are printed and
            // swallowed.
            this.dao.update(video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 key 删除数据。
     */
    public final void deleteByKey(String key) {
        try {
            // Deletes by the DAO's primary key; findByKey and exists query the videoId property
            // instead.
            this.dao.deleteByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
