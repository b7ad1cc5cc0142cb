package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.ScrawlCountDao;
import com.obletec.utils.database.framework.entity.ExtendedRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 涂鸦信息管理类
 *
 */
public class ScrawlCountStore {

    /**
     * 缓存与数据库连接的Dao对象
     */
    private ScrawlCountDao dao;

    /**
     * ScrawlCountStore实例
     */
    private static volatile ScrawlCountStore instance = null;

    /**
     * 构造函数
     */
    private ScrawlCountStore() {
        // Only cannot-open is caught, and then dao stays null until getInstance builds a new store.
        // Other errors escape getInstance and leave instance null for a retry.
        try {
            this.dao = DatabaseManager.getDaoSession().getScrawlCountDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取ScrawlCountStore实例(双重检查锁定)
     * @return ScrawlCountStore实例
     */
    public static ScrawlCountStore getInstance() {
        // This is double-checked locking. The volatile field keeps another thread from seeing a
        // store whose constructor has not finished.
        if (instance == null || instance.dao == null) {
            synchronized (ScrawlCountStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new ScrawlCountStore();
                }
            }
        }
        return instance;
    }

    /**
     * 查询到所有行
     * @return 查询到所有的行
     */
    public final List<ExtendedRow> findAllScrawlCounts() {
        
        // 定义一个返回结果对象
        List<ExtendedRow> session = new ArrayList<ExtendedRow>();
        
        // Any failure returns the empty list, the same result as an empty table.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<ExtendedRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 添加一条记录至数据库
     * @param scrawlCount scrawlCount
     * @return id
     */
    public final long insertScrawlCount(final ExtendedRow scrawlCount) {
        // -1 is returned when the insert throws or dao is null.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insert(scrawlCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * 删除一条记录
     * @param scrawlCount scrawlCount
     */
    public final void deleteScrawlCount(final ExtendedRow scrawlCount) {
        
        // Errors, including a null dao, are printed and swallowed.
        try {
            
            // 删除
            this.dao.delete(scrawlCount);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }

    /** The insert under the name the scrawl actions use. */
    public final long insert(final ExtendedRow scrawlCount) {
        return insertScrawlCount(scrawlCount);
    }

    /** 更新一条记录; 失败时只打印 */
    public final void update(final ExtendedRow scrawlCount) {
        try {
            this.dao.update(scrawlCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
