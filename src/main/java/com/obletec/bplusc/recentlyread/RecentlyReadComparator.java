/*
 * Orders cached rows newest first by comparing their created times, so a list sorted with it puts
 * the most recently created row at the front. The stored sync manager is kept but never read
 * during a comparison.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.utils.database.framework.entity.CacheRow;

import java.util.Comparator;

/**
 * 最近阅读列表排序
 * 
 */
final class RecentlyReadComparator implements Comparator
{
    /**
     * 外部类同步管理器实例
     */
    final RecentlyReadSyncManager manager;

    /**
     * 构造函数
     * 
     * @param syncManager 最近阅读同步管理器
     */
    RecentlyReadComparator(RecentlyReadSyncManager syncManager)
    {
        super();
        this.manager = syncManager;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // 按时间倒序排列
        CacheRow row1 = (CacheRow)first;
        // Both arguments are cast to CacheRow, so any other element type throws a
        // ClassCastException.
        CacheRow row2 = (CacheRow)second;

        long time1 = row1.getCreatedTime();
        long time2 = row2.getCreatedTime();
        // For example, times 200 and 100 return -1, so the row at 200 sorts ahead of the row at
        // 100; equal times return 0.
        if (time1 > time2)
        {
            return -1;
        }
        else if (time1 < time2)
        {
            return 1;
        }
        return 0;
    }

}
