/*
 * Loads a book's saved chapter list on a background thread and keeps it only if its counted
 * chapters match the total stored with it. A valid list is posted to the owner's handler, and an
 * update check follows if the flag allows. With no usable list, the thread either starts a full
 * server download or posts a failure.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Message;

final class CacheLoadThread extends Thread {
    final ChapterListLoader owner;
    /**
     * Comes from network connectivity at construction and decides whether the server may be
     * contacted.
     */
    final boolean refreshFromServer;
    
    CacheLoadThread (ChapterListLoader source, boolean refreshFromServerNeeded) {
        owner = source;
        refreshFromServer = refreshFromServerNeeded;
    }
    /**
     * 从数据库读取章节列表，并放到加载线程。
     * 如果已经加载完成，并需要刷新的话，读完章节列表以后再向服务器请求一次更新状态。
     */
    public final void run() {
        int count = 0;
        int total = 0;
        // Sent as arg1 so the listener can tell this cache-or-server path (4) from paging (5) and
        // the local-file path (6).
        int targetOutCode = 4;
        owner.chapterList = ChapterListCache.getInstance().loadChapterList(owner.contentId);
        if (owner.chapterList != null) { // 校验数据库章节列表是否是全量的。
            count = owner.chapterList.getCode();
            total = owner.chapterList.getTotal();
            // An empty list, or one like 800 counted chapters against a stored total of 1000, is
            // treated as partial and removed.
            if (ChapterListLoader.countChapters(owner.chapterList) != total
                    || ChapterListLoader.countChapters(owner.chapterList) == 0) {
                ChapterListCache.getInstance().deleteChapterList(owner.contentId); // 删除不完整的数据库节点信息。
                owner.chapterList = null;
                total = 0;
                count = 0;
            }
        } 
        
        if (owner.chapterList != null) {
            /* 数据库存在已缓存的章节信息时 */
            owner.loaded = true;
            owner.requesting = false;
            owner.totalCount = count;
            owner.loadedOffset = total;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = owner.chapterList;
            msg.arg1 = targetOutCode;
            owner.handler.sendMessage(msg);
            
            // This runs only after chapterList is set, because the update check compares the
            // server's answer with it.
            if (refreshFromServer) {
                ChapterListLoader.sendUpdateCheckRequest(owner);
            }
        } else if (refreshFromServer){ // 数据库不存在时，需要向服务器拉取 ，从-1开始下载，最多1000章
            owner.requestChapterList(-1, 1000, false);
        } else { // 数据库不存在时，不需要向服务器拉取，报加载失败
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = targetOutCode;
            owner.handler.sendMessage(msg);
        }
    }
}
