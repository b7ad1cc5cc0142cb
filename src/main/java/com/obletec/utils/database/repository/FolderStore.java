/*
 * Stores folder rows through greenDAO: lookups by folderId or folderName, existence checks by
 * count, single and batch inserts, deletes, and a full replace. getInstance shares one store and
 * rebuilds it while its dao is null. The dao field is package-visible because FolderReplaceTask
 * calls deleteAll on it directly before inserting through insertFolders, inside the transaction
 * that replaceFolders opens. Failures are printed and turned into an empty list, null, -1 or true,
 * depending on the method.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.FolderDao;
import com.obletec.utils.database.framework.entity.FolderEntity;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 
 * 文件夹信息存储类
 *
 */
public class FolderStore {
    
    /**
     * 缓存与数据库连接的Dao对象
     */
    FolderDao dao;

    /**
     * FolderStore实例
     */
    private static volatile FolderStore instance;

    /**
     * 构造函数
     */
    private FolderStore() {
        // Unlike most of the other stores, every Exception is caught here. dao may then be null,
        // so each method falls back to its default, and the next getInstance call retries.
        try {
            this.dao = DatabaseManager.getDaoSession().getFolderDao();
        } catch (Exception e) {
            Logger.error("FolderDAOBase", e.getMessage());
        }
    }
    
    /**
     * 获取FolderStore实例(双重检查锁定)
     * @return FolderStore实例
     */
    public static FolderStore getInstance() {
        // The first test avoids taking the class lock on every call once a working store exists.
        // The second test, under the lock, keeps two threads that both saw a missing dao from
        // building two stores in turn.
        if (instance == null || instance.dao == null) {
            synchronized (FolderStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new FolderStore();
                }
            }
        }
        return instance;
    }
    
    /**
     * 查询所有的Folder
     * @return 查询到所有的行
     */
    public final List<FolderEntity> findAllFolders() {
        
        // 定义一个返回结果对象
        List<FolderEntity> session = new ArrayList<FolderEntity>();
        
        // With no where or order clause, every folder row is returned in the database's order, or
        // an empty list on failure.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FolderEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 根据folderId查询一条Folder
     * @param folderId folderId
     * @return 查询到的行，没有则为null
     */
    public final FolderEntity findFolderById(final String folderId) {
        
        // 等于查询
        Property p = FolderDao.Properties.folderId;
        WhereCondition whereCondition = p.eq(folderId);
        
        // 定义一个返回结果对象
        FolderEntity session = null;
        
        // unique() throws if several rows share the folderId, so that case returns null, like a
        // missing row.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FolderEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询单条
            session = qb.where(whereCondition).unique();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 判断是否存在该folderId的Folder，查询出错时返回true
     * @param folderId folderId
     * @return 是否存在
     */
    public final boolean hasFolderById(final String folderId) {
        
        // 等于查询
        Property p = FolderDao.Properties.folderId;
        WhereCondition whereCondition = p.eq(folderId);
        
        // 定义一个返回结果对象
        boolean session = true;
        
        // count() counts the matching rows. For example, a count of 2 gives true and 0 gives
        // false, while an exception skips both assignments and the initial true is returned.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FolderEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            long size = qb.where(whereCondition).count();
            if (size > 0) {
                session = true;
            } else {
                session = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 判断是否存在该名称的Folder，查询出错时返回true
     * @param folderName folderName
     * @return 是否存在
     */
    public final boolean hasFolderByKey(final String folderName) {
        
        // 等于查询
        Property p = FolderDao.Properties.folderName;
        WhereCondition whereCondition = p.eq(folderName);
        
        // 定义一个返回结果对象
        boolean session = true;
        
        // Same test as hasFolderById but matched on folderName, so a name shared by several
        // folders still gives true here while findFolderByKey returns null for it.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FolderEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            long size = qb.where(whereCondition).count();
            if (size > 0) {
                session = true;
            } else {
                session = false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 根据名称查询一条Folder
     * @param folderName folderName
     * @return 查询到的行，没有则为null
     */
    public final FolderEntity findFolderByKey(final String folderName) {
        
        // 等于查询
        Property p = FolderDao.Properties.folderName;
        WhereCondition whereCondition = p.eq(folderName);
        
        // 定义一个返回结果对象
        FolderEntity session = null;
        
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<FolderEntity> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询单条
            session = qb.where(whereCondition).unique();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }

    /**
     * 添加一条记录至数据库
     * @param folder folder
     * @return 插入id
     */
    public final long insertFolder(final FolderEntity folder) {
        // insert, unlike insertOrReplace, fails on a row whose key already exists; the exception
        // is printed and -1 returned.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insert(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 插入列表
     * @param folderList folderList
     */
    public final void insertFolders(final List<FolderEntity> folderList) {
        
        // insertInTx adds the list in one transaction, so a single duplicate key rolls back the
        // whole batch of this call. FolderReplaceTask calls this right after deleteAll, so there
        // any duplicate can only come from within the list itself.
        try {
            
            // 开始插入
            this.dao.insertInTx(folderList);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 删除一条
     * @param folder folder
     */
    public final void deleteFolder(final FolderEntity folder) {
        
        try {
            
            // 删除
            this.dao.delete(folder);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 删除一条
     * @param folderId folderId
     */
    public final void deleteFolderById(final String folderId) {
        
        try {
            
            // 删除
            this.dao.deleteByKey(folderId);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 替换列表
     * @param contentList contentList
     */
    public final void replaceFolders(final List<FolderEntity> contentList) {
        
        // The clear and the inserts run in one transaction and commit together. Throwable is
        // caught, so errors as well as exceptions from the task are only printed here.
        try {
            
            // 替换任务
            FolderReplaceTask task =  new FolderReplaceTask(this, contentList);
            
            // 在数据库事务中执行
            DatabaseManager.getDaoSession().runInTx(task);
            
        } catch (Throwable e) {
            
            // 输出异常
            e.printStackTrace();
        }
        
    }
}
