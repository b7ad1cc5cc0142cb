/*
 * Maps a numeric id to its prompt text and stores prompt rows through greenDAO. getInstance shares
 * one store and replaces it while the dao is null. getPromptText returns null and insertPrompt
 * returns -1 when the query or write fails.
 */
package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.PromptDao;
import com.obletec.utils.database.framework.entity.IdNameRow;
import com.neusoft.track.util.Logger;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 
 * 提示信息管理类
 *
 */
public class PromptStore {
    
    /**
     * 缓存与数据库连接的Dao对象
     */
    private PromptDao dao;

    /**
     * PromptStore实例
     */
    private static volatile PromptStore instance;

    /**
     * 构造函数
     */
    private PromptStore() {
        // Cannot-open and locked errors leave dao null, and any other error escapes and leaves
        // instance null. Either way the next getInstance call retries.
        try {
            this.dao = DatabaseManager.getDaoSession().getPromptDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            Logger.error("PromptDaoBase", e.getMessage());
        } catch (SQLiteDatabaseLockedException e2) {
            Logger.error("PromptDaoBase", e2.getMessage());
        }
    }
    
    /**
     * 获取PromptStore实例(双重检查锁定)
     * @return PromptStore实例
     */
    public static PromptStore getInstance() {
        // The unlocked test keeps the usual call cheap, and the repeated test under the lock stops
        // a second thread from replacing a store that was just built.
        if (instance == null || instance.dao == null) {
            synchronized (PromptStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new PromptStore();
                }
            }
        }
        return instance;
    }

    /**
     * 根据id查询提示文本
     * @param id id
     * @return 提示文本，没有则为null
     */
    public final String getPromptText(final long id) {
        
        // 定义一个返回结果对象
        String session = null;
        
        try {
            
            // 等于查询
            Property p = PromptDao.Properties.Id;
            // If no row matches, entity is null and so is the result. More than one match makes
            // unique() throw, which also ends in null.
            WhereCondition whereCondition = p.eq(id);
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<IdNameRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 条件
            IdNameRow entity = qb.where(whereCondition).unique();
            
            // 填充数据
            if (null != entity) {
                // Only the name is returned; the other fields of the row are dropped.
                session = entity.getName();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 添加一条记录至数据库
     * @param prompt prompt
     * @return 插入Id
     */
    public final long insertPrompt(final IdNameRow prompt) {
        // insertOrReplace overwrites a row with the same key, so writing a prompt again updates it
        // instead of failing.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insertOrReplace(prompt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    
}
