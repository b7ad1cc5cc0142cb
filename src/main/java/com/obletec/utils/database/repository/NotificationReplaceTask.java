/*
 * Clears one Notification nav group and refills it with the given rows.
 * NotificationStore.replaceNotifications invokes it through runInTx after cutting the list to ten
 * items. clearNotificationsByKey and insertNotification rethrow their exception when the database
 * is in a transaction, so a failure in either step ends run early and nothing of the replace is
 * committed.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.MediumRow;

import java.util.List;

/**
 * 
 * 替换Notification NotificationReplaceTask
 *
 */
final class NotificationReplaceTask implements Runnable {

    /**
     * NotificationStore的管理者
     */
    private final NotificationStore manager;
    
    /**
     * Notification的导航分组
     */
    private final String key;
    
    /**
     * 列表
     */
    private final List items;
    
    /**
     * NotificationReplaceTask构造函数
     * @param manager  NotificationStore的管理者
     * @param key Notification的导航分组
     * @param items 列表
     */
    NotificationReplaceTask(final NotificationStore manager, final String key,
        final List<MediumRow> items) {
        this.manager = manager;
        this.key = key;
        this.items = items;
    }

    @Override
    public final void run() {

        // 先清空分组
        this.manager.clearNotificationsByKey(this.key);
        
        // 进行循环
        for (MediumRow content : (List<MediumRow>) this.items) {
            this.manager.insertNotification(content);
        }
        
    }

}
