/*
 * Removes one shelf item from the stores on a background thread started by ConfirmDeleteTask, then
 * signals completion. The per-type steps match those that BatchDeleteTask runs for each element.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.BookmarkFolderRepository;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.SystemBookmarkRepository;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.util.List;

final class SingleDeleteTask implements Runnable {
    final BookshelfDeleter owner;
    final BookItem item;
    /**
     * Used only when removing a bookType 4 item.
     */
    final boolean deleteFile;

    SingleDeleteTask(BookshelfDeleter own, BookItem bookItem, boolean delFile){ 
        owner = own; item = bookItem; deleteFile = delFile; 
    }
    
    @Override
    public final void run() {
        // The bookmark folder is removed for any item with a bookmarkId, whatever its bookType,
        // before the type dispatch.
        if (item != null && item.book != null && item.book.bookmarkId != null) BookmarkFolderRepository.getInstance().deleteFolder(item.book.bookmarkId);
        
        // Types 1, 2 and 4 each clear one store keyed by the book; type 3 goes through download
        // cleanup, and other types get only the folder step.
        if (item.bookType == 1) {
            SystemBookmarkRepository.getInstance().deleteByKey(item.book.contentId);        
        } else if(item.bookType == 2){
            BookShelfManager2.getInstance().removeRecentBook(item.book.contentId);
        } else if (item.bookType == 4) {
            BookShelfManager2.getInstance().removeBook(item.book, deleteFile);
        } else if (item.bookType == 3){        
            // The notification is cancelled only when the cached notification text equals this
            // book's pageCount; its id is STATE_WAITING minus one.
            if (NotificationUtils.cachedText != null && NotificationUtils.cachedText.equals(item.book.pageCount)) {
                NotificationUtils.cancelNotification(owner.context, NotificationUtils.StatusCodes.STATE_WAITING - 1);
            }

            // For groupId "2", "5" or "6", every loaded download item for the book is deleted, and
            // the recent entry is then removed once.
            if (item.book.groupId.equals("2") || item.book.groupId.equals("5") || item.book.groupId.equals("6")) {
                BookShelfManager2.getInstance();
                List loadBooks = BookShelfManager2.loadBooksForBook(item.book);
                if (loadBooks.size() > 0) {
                    for (int i = 0; i < loadBooks.size(); i++) {
                        DownloadItem file = (DownloadItem) loadBooks.get(i);
                  StringBuilder logMessage = new StringBuilder()
                      .append("delete book , chaptername is ")
                      .append(file.sortKey).append("  contentName is ")
                      .append(file.localId).append("   status")
                      .append(file.statusIndex);
                  // Only items in DOWNLOAD_STARTING or DOWNLOAD_WAIT have their download cancelled
                  // before deletion.
                  if ((file.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()) || (file.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal())) {
                      owner.cancelDownloadChapter(file);
                        }
                          BookShelfManager2.getInstance().deleteBook(file);
                      }
                  }
                  BookShelfManager2.getInstance().removeRecentBook(item.book.contentId);
              } else {
                 // For other groups the book record is deleted as a whole.
                 BookShelfManager2.getInstance().deleteBook(item.book);
              
                  // The recent entry is removed only when a shelf bookmark exists and the download
                  // state is DOWNLOAD_FINISH.
                  if (ShelfBookmarkStore.getInstance().hasBookmarkById(item.book.contentId) && DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal() == item.book.statusIndex) {
                      BookShelfManager2.getInstance().removeRecentBook(item.book.contentId);
                  }
                  
                  // Here the DOWNLOAD_PAUSE and DOWNLOAD_FAIL states are cancelled as well.
                  if ((item.book.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal())
                          || (item.book.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal())
                          || (item.book.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal())
                          || (item.book.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal())) {
                   
                      owner.cancelDownloadChapter(item.book);
                  } 

                  // A preset book, one with non-empty updateText and a sourceUrl containing
                  // "isPreSetBook=1", also loses its system bookmark entry.
                  if (item.book != null
                          && !StringUtils2.isEmpty(item.book.updateText)
                          && item.book.sourceUrl != null
                          && item.book.sourceUrl
                                  .contains("isPreSetBook=1")) {
                      SystemBookmarkRepository.getInstance().deleteByKey(
                              item.book.contentId);
                  }
             }
        } 
        // The message moves the finish onto the handler's thread, where DeleteHandler calls
        // dismissProgress.
        if (owner.handler != null) { 
            owner.handler.sendEmptyMessage(0x05); 
        }else{
            owner.dismissProgress();
        }
    }
}
