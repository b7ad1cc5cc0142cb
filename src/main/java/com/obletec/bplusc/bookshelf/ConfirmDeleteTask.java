/*
 * Positive action of confirmDelete. It reads the checkbox, shows progress, and does type-specific
 * bookmark cleanup on the calling thread. It then starts SingleDeleteTask on a new thread for the
 * store removal and the completion signal. A null item does nothing, and no progress is shown.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.widget.CheckBox;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

final class ConfirmDeleteTask implements Runnable {
    final BookshelfDeleter owner;
    final BookItem item;
    final CheckBox checkBox;

    ConfirmDeleteTask(BookshelfDeleter ownr, BookItem bookItem, CheckBox chkBox) 
    {
        owner = ownr; item = bookItem; checkBox = chkBox;
    }
    
    @Override
    public final void run() {
        // Read before the null check, so the flag reflects the checkbox at the moment of
        // confirming.
        boolean deleteFile = (checkBox).isChecked();
        if (item != null) {
            owner.showProgress();
            if (item.bookType == 1) {
                // For type 1 with a bookmarkId: without a contentId the download is reset
                // asynchronously by bookmarkId; with one, a delete request carries the bookmarkId
                // in a bundle.
                if (!StringUtils2.isEmpty(item.book.bookmarkId)) {
                    if (StringUtils2.isEmpty(item.book.contentId)) {
                        DownloadRepository.getInstance().resetDownloadAsync(item.book.bookmarkId);
                    } else {
                        DeleteBookmarkPresenter delPre = new DeleteBookmarkPresenter(38, null);
                        Bundle bundle = new Bundle();
                        bundle.putString("bookmarkId", item.book.bookmarkId);
                        delPre.sendRequest(bundle);
                    }
                }
                // The toast appears for every type 1 item, including one with no bookmarkId.
                ToastUtil.showToast(owner.context, owner.context.getString(R.string.abstract_delete_local_shelfbookmark_success));
            } else if(item.bookType == 2){
                BookmarkManager bookManage = new BookmarkManager(owner.context);
                // Type 2 bookmarks are removed by contentId, with null as the first argument.
                bookManage.deleteBookmark(null, item.book.contentId);
            } else if (item.bookType == 3) {
                BookmarkManager bookManage = new BookmarkManager(owner.context);
                bookManage.deleteBookmarkById(item.book.contentId);
                // Same preset-book test that SingleDeleteTask applies to non-grouped type 3 items.
                if (item.book != null
                        && !StringUtils2.isEmpty(item.book.updateText) && item.book.sourceUrl != null
                        && item.book.sourceUrl.contains("isPreSetBook=1")) {
                    SystemBookmarkRepository.getInstance().deleteByKey(item.book.contentId);
                }
            } 
            
            // Types 4 and above get no bookmark step here; every non-null item still goes to
            // SingleDeleteTask.
            Thread t = new Thread(new SingleDeleteTask(owner, item, deleteFile));
            t.start();
        }
    } 
}
