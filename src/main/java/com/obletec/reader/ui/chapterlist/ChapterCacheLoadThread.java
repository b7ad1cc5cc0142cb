/*
 * Loads a content's cached chapter list on a background thread and either publishes it through the
 * manager or falls back to the network. A cached list is kept only when its chapter count matches
 * its recorded loaded count; otherwise the cache entry is deleted and treated as missing.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.sms.NetworkManager;

/**
 * 实现章节列表从缓存加载的线程对象
 */
final class ChapterCacheLoadThread extends Thread
{
    final private ChapterListManager owner;
    
    ChapterCacheLoadThread(ChapterListManager owner)
    {
        this.owner = owner;
    }
        
    @Override
    public final void run()
    {
        owner.chapterList = ChapterListCache.getInstance().loadChapterList(owner.contentId);
        int total = 0;
        int offset = 0;
        if (null != owner.chapterList)
        {
            total = owner.chapterList.getCode();
            offset = owner.chapterList.getTotal();
            int count = ChapterListManager.countChapters(owner.chapterList);
            // 缓存内容无效
            if (count != offset || count == 0)
            {
                ChapterListCache.getInstance().deleteChapterList(owner.contentId);
                owner.chapterList = null;
                total = 0;
                offset = 0;
            }
        }
        if (null != owner.chapterList) // 章节列表缓存可用
        {
            owner.loaded = true;
            owner.resetPrepareLock();
            owner.totalCount = total;
            owner.offset = offset;
            owner.postMessage(1, 4, owner.chapterList);
            // An offset below totalCount means chapters remain on the server; otherwise a
            // connected device runs the cache check.
            if (owner.offset < owner.totalCount)
            {
                // 还没有到最后一页, 表示需要刷新
                owner.setLoading(false);
            }
            else if (NetworkManager.getInstance().isConnected())
            {
                // 如果网络可用则需要检查一次缓存
                owner.cacheCheckingAction();
            }
        }
        else
        { // 本地缓存文件不存在或者缓存不可用
            if (NetworkMonitor.getInstance().isConnected())
            { // 如果网络可用则尝试下载一组章节
                // With no usable cache, the first 100 chapters are requested from position -1.
                owner.requestMoreChapters(-1, 100, false);
            }
            else
            {
                owner.postMessage(2, 4, null);
            }
        }
    }
}
