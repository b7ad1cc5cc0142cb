/*
 * Keeps push message rows through greenDAO: lists them in ascending SortOrder, inserts one, and
 * deletes by row id or by PushKey. getInstance shares one store and builds a fresh one whenever
 * the cached store has no dao. Each method prints its exception and falls back to an empty list,
 * -1 or no effect.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.GexinPushDao;
import com.obletec.utils.database.framework.entity.GexinPush;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 
 * 推送消息管理类
 *
 */
public class GexinPushStore {
    
    /**
     * 缓存与数据库连接的Dao对象
     */
    private GexinPushDao dao;

    /**
     * GexinPushStore实例
     */
    private static volatile GexinPushStore instance = null;

    /**
     * 构造函数
     */
    private GexinPushStore() {
        // Only cannot-open is caught, leaving dao null. Other errors escape and leave instance
        // null. Either way the next getInstance call retries.
        try {
            this.dao = DatabaseManager.getDaoSession().getGexinPushDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取GexinPushStore实例(双重检查锁定)
     * @return GexinPushStore实例
     */
    public static GexinPushStore getInstance() {
        // Checked twice, outside and inside the lock, so concurrent callers that find no usable
        // store replace it only once.
        if (instance == null || instance.dao == null) {
            synchronized (GexinPushStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new GexinPushStore();
                }
            }
        }
        return instance;
    }

    /**
     * 查询到所有行
     * @return 查询到所有的行
     */
    public final List<GexinPush> findAllPushes() {
        
        // 定义一个返回结果对象
        List<GexinPush> session = new ArrayList<GexinPush>();
        
        try {
            
            // orderAsc takes an array of properties. This one-element array sorts by SortOrder
            // only, so rows with equal SortOrder come back in no set order.
            Property[] and = { GexinPushDao.Properties.SortOrder };
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<GexinPush> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.orderAsc(and).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 添加一条记录至数据库
     * @param push push
     * @return id
     */
    public final long insertPush(final GexinPush push) {
        // insert fails on an existing key, giving -1; otherwise the result is the new row id.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insert(push);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /** Deletes the push with this row id; a failure is only printed. */
    public final void deletePush(final Long id) {
        try {
            this.dao.deleteByKey(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key删除
     * @param startTime startTime
     */
    public final void deletePushByKey(final String startTime) {
        
        try {

            // 等于查询
            Property p = GexinPushDao.Properties.PushKey;
            // Rows whose PushKey equals startTime are all deleted in SQL, without detaching
            // already loaded entities from the dao's identity scope.
            WhereCondition whereCondition = p.eq(startTime);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<GexinPush> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 删除匹配的行
            qb.where(whereCondition).buildDelete().executeDeleteWithoutDetachingEntities();
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
}
