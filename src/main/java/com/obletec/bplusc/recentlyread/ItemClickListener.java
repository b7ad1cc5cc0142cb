package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.bookshelf.BookshelfBookOpener;
import com.obletec.bplusc.daoframework.BookRecord;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click on the book of the recently read block opens it where it was left, through the shelf's
 * opener.
 */
@NBSInstrumented
final class ItemClickListener implements View.OnClickListener {
    final RecentlyReadBlock block;

    ItemClickListener(RecentlyReadBlock block) {
        this.block = block;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Object tag = v.getTag();
        if (tag instanceof BookRecord) {
            BookRecord record = (BookRecord) tag;
            // The opener reads a book under the shelf's names: name is the content id, groupId
            // the content type, localId the book name, keyword and sortKey the chapter, errorCode
            // the position, ownerId the cover, priceCode the author, updateText the file.
            DownloadItem item = new DownloadItem();
            item.name = record.getContentId();
            item.groupId = record.getContentType();
            item.localId = record.getContentName();
            item.keyword = record.getChapterId();
            item.sortKey = record.getChapterName();
            item.errorCode = record.getPosition() == null ? 0 : record.getPosition().intValue();
            item.ownerId = record.getBigLogo();
            item.priceCode = record.getAuthorName();
            item.extraInfo = record.getExtraInfo();
            item.updateText = record.getFilePath();
            new BookshelfBookOpener(block.activity).openBook(item);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
