package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.NotificationDao;
import com.obletec.utils.database.framework.entity.MediumRow;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 通知信息管理类
 *
 */
public class NotificationStore {

    /**
     * 缓存与数据库连接的Dao对象
     */
    private NotificationDao dao;

    /**
     * NotificationStore实例
     */
    private static volatile NotificationStore instance = null;

    /**
     * 构造函数
     */
    private NotificationStore() {
        // Only cannot-open is caught and logged, leaving dao null until getInstance builds a new
        // store. Other errors escape and leave instance null for a retry.
        try {
            this.dao = DatabaseManager.getDaoSession().getNotificationDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            Logger.error("NotificationDAOBase", e.getMessage());
        }
    }
    
    /**
     * 获取NotificationStore实例(双重检查锁定)
     * @return NotificationStore实例
     */
    public static NotificationStore getInstance() {
        // This is double-checked locking. The volatile field keeps another thread from seeing a
        // store whose constructor has not finished.
        if (instance == null || instance.dao == null) {
            synchronized (NotificationStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new NotificationStore();
                }
            }
        }
        return instance;
    }

    /**
     * 查询到所有行
     * @param notificationNavGroup 渠道
     * @return 查询到所有的行
     */
    public final List<MediumRow> findNotificationsByKey(final String notificationNavGroup) {
        
        // 字段
        Property p = NotificationDao.Properties.NavGroup;
        
        // 条件
        WhereCondition wc = p.eq(notificationNavGroup);
        
        // 定义一个返回结果对象
        List<MediumRow> session = new ArrayList<MediumRow>();
        
        // Failure returns the empty list. clearNotificationsByKey runs its own query, so a failed
        // lookup there is not mistaken for an empty group.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<MediumRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.where(wc).orderDesc(NotificationDao.Properties.Id).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 添加一条记录至数据库
     * @param notification notification
     * @return id
     */
    public final long insertNotification(final MediumRow notification) {
        // -1 is returned when the insert throws or dao is null.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insert(notification);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.dao != null && this.dao.getDatabase().inTransaction()) {
                throw e;
            }
        }
        return status;
    }

    /**
     * 替换
     * @param notificationNavGroup  渠道
     * @param notifications 内容
     */
    public final void replaceNotifications(final String notificationNavGroup,
        final List<MediumRow> notifications) {
        
        // 替换列表
        List<MediumRow> temp;
        
        // The group is capped at ten rows. For example, 12 notifications give toIndex 10, 3 give
        // 3, and an empty list gives 0, so the group is only cleared. A null list throws inside
        // the try, and nothing runs.
        try {
            
            // 最多替换十条
            int toIndex = notifications.size() < 10 ? notifications.size() : 10;
            
            // 获取要写入表格的列表
            temp = notifications.subList(0, toIndex);
            
            // 新建替换任务
            NotificationReplaceTask task = new NotificationReplaceTask(this, notificationNavGroup, temp);
            
            // 在数据库事务中执行
            DatabaseManager.getDaoSession().runInTx(task);
            
        } catch (Throwable e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 插入列表
     * @param notifications notifications
     */
    public final void insertNotifications(final List<MediumRow> notifications) {
        
        // A failed batch is only printed.
        try {

            // 插入
            this.dao.insertOrReplaceInTx(notifications);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据主键删除
     * @param notificationNavGroup notificationNavGroup
     */
    public final void deleteNotificationsByKey(final String notificationNavGroup) {
        
        // The group value goes to the dao unchanged, and failures are printed only.
        try {
            
            // 删除
            this.dao.deleteByKey(notificationNavGroup);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 删除分组下的全部记录
     * @param notificationNavGroup notificationNavGroup
     */
    public final void clearNotificationsByKey(final String notificationNavGroup) {
        
        // The lookup and the list call share one try. Called from NotificationReplaceTask, both
        // run inside that task's transaction.
        try {
            
            // 去查询全部
            List<MediumRow> list = this.dao.queryBuilder()
                .where(NotificationDao.Properties.NavGroup.eq(notificationNavGroup)).list();
            
            // 删除列表
            this.dao.deleteInTx(list);
            
        } catch (Exception e) {
            
            e.printStackTrace();
            if (this.dao != null && this.dao.getDatabase().inTransaction()) {
                throw e;
            }
        }
        
    }

}
