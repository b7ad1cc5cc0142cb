/*
 * Routes a DownloadItem to a download path. An item that carries chapters goes straight to
 * DownloadContentController with mode 2. Otherwise the book is looked up by the item's name. A
 * book whose progress is 2 and whose freeFlag is "1" opens BatchDownloadPickActivity with the item
 * so chapters can be chosen. Any other book goes to the controller with mode 1.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

public final class ChapterDownloadDispatcher {
	
    private DownloadItem chapter;
    
    private int batchIndex;
    private Context context;

    public ChapterDownloadDispatcher(Context context) {
        this.context = context;
        
    }

    public final void startDownload(DownloadItem chapter, int batchIndex) {
        this.chapter = chapter;
        this.batchIndex = batchIndex;
        
        if(this.chapter.chapterList != null && this.chapter.chapterList.size() > 0) {
            
            // The singleton is obtained with this context before the static startDownload call;
            // the returned instance is not kept.
            DownloadContentController.getInstance(this.context);
            DownloadContentController.startDownload(this.context, chapter, null, 2);
            
        } else {
        
            DownloadItem book = BookDatabaseManager.getInstance().getBook(this.chapter.name);
            String freeFlag = book.freeFlag;
            // Progress is turned into text so a numeric 2 matches "2". Using the literals as
            // receivers keeps a null freeFlag from throwing.
            if("2".equalsIgnoreCase("" + book.progress) && ("1".equalsIgnoreCase(freeFlag))) {
                // 启动批量下载界面
                Intent intent = new Intent(this.context, BatchDownloadPickActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<DownloadItem> chapters = new ArrayList<DownloadItem>();
                chapters.add(chapter);
                // The item travels as a one-element ArrayList under the key datas.
                bundle.putSerializable("datas", chapters); // 将章节信息传递
                intent.putExtras(bundle);
                this.context.startActivity(intent);
            } else {
                DownloadContentController.getInstance(this.context);
                DownloadContentController.startDownload(this.context, chapter, null, 1);
            }
        }
    }
}
