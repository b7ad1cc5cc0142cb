package com.obletec.utils.database.repository;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.InteractionDao;
import com.obletec.utils.database.framework.entity.WideRow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 交互信息管理类
 *
 */
public class InteractionStore {

    /**
     * 缓存与数据库连接的Dao对象
     */
    private InteractionDao dao;

    /**
     * InteractionStore实例
     */
    private static volatile InteractionStore instance = null;

    /**
     * 构造函数
     */
    private InteractionStore() {
        // Only cannot-open is caught, and then dao stays null until getInstance builds a new store.
        // Other errors escape getInstance and leave instance null for a retry.
        try {
            this.dao = DatabaseManager.getDaoSession().getInteractionDao();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取InteractionStore实例(双重检查锁定)
     * @return InteractionStore实例
     */
    public static InteractionStore getInstance() {
        // This is double-checked locking. The volatile field keeps another thread from seeing a
        // store whose constructor has not finished.
        if (instance == null || instance.dao == null) {
            synchronized (InteractionStore.class) {
                if (instance == null || instance.dao == null) {
                    instance = new InteractionStore();
                }
            }
        }
        return instance;
    }
    
    /**
     * 查询到所有行
     * @param interactionNavGroup 渠道
     * @return 查询到所有的行
     */
    public final List<WideRow> findInteractionsByKey(final String interactionNavGroup) {
        
        // 字段
        Property p = InteractionDao.Properties.NavGroup;
        
        // 条件
        WhereCondition wc = p.eq(interactionNavGroup);
        
        // 定义一个返回结果对象
        List<WideRow> session = new ArrayList<WideRow>();
        
        // Failure returns the empty list. clearInteractionsByKey runs its own query, so a failed
        // lookup there is not mistaken for an empty group.
        try {
            
            // 构建Query
            org.greenrobot.greendao.query.QueryBuilder<WideRow> qb =
                org.greenrobot.greendao.query.QueryBuilder.internalCreate(this.dao);
            
            // 查询列表
            session = qb.where(wc).orderDesc(InteractionDao.Properties.Id).list();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return session;
        
    }
    
    /**
     * 添加一条记录至数据库
     * @param interaction interaction
     * @return id
     */
    public final long insertInteraction(final WideRow interaction) {
        // -1 is returned when the insert throws or dao is null.
        long status = -1;
        try {
            // 添加至数据库
            status = this.dao.insert(interaction);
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
     * @param interactionNavGroup  渠道
     * @param interactions 内容
     */
    public final void replaceInteractions(final String interactionNavGroup,
        final List<WideRow> interactions) {
        
        // 替换列表
        List<WideRow> temp;
        
        // The group is capped at ten rows. For example, 15 items give toIndex 10, 4 give 4, and an
        // empty list gives 0, so the group is only cleared. A null list throws inside the try, and
        // nothing runs.
        try {
            
            // 最多替换十条
            int toIndex = interactions.size() < 10 ? interactions.size() : 10;
            
            // 获取要写入表格的列表
            temp = interactions.subList(0, toIndex);
            
            // 新建替换任务
            InteractionReplaceTask task = new InteractionReplaceTask(this, interactionNavGroup, temp);
            
            // 在数据库事务中执行
            DatabaseManager.getDaoSession().runInTx(task);
            
        } catch (Throwable e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 插入列表
     * @param interactions interactions
     */
    public final void insertInteractions(final List<WideRow> interactions) {
        
        // A failed batch is only printed.
        try {

            // 插入
            this.dao.insertOrReplaceInTx(interactions);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据主键删除
     * @param interactionNavGroup interactionNavGroup
     */
    public final void deleteInteractionsByKey(final String interactionNavGroup) {
        
        // The group value goes to the dao unchanged, and failures are printed only.
        try {
            
            // 删除
            this.dao.deleteByKey(interactionNavGroup);
            
        } catch (Exception e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 删除分组下的全部记录
     * @param commentNavGroup commentNavGroup
     */
    public final void clearInteractionsByKey(final String commentNavGroup) {
        
        // The lookup and the list call share one try. Called from InteractionReplaceTask, both run
        // inside that task's transaction.
        try {
            
            // 去查询全部
            List<WideRow> list = this.dao.queryBuilder()
                .where(InteractionDao.Properties.NavGroup.eq(commentNavGroup)).list();
            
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
