/*
 * Runs as the body of the session transaction from replaceFolders, deleting the given folders by
 * key and then inserting them again through the owning repository.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.BookmarkFolder;

import java.util.List;

/**
 * BookmarkFolderSaveTask — deletes the given folders, then inserts each of them again.
 */
final class BookmarkFolderSaveTask implements Runnable {
    final BookmarkFolderRepository owner;
    final List folders;

    BookmarkFolderSaveTask(BookmarkFolderRepository repository, List folderList) {
        owner = repository;
        folders = folderList;
    }

    @Override
    public final void run() {
        owner.dao.deleteInTx(folders);

        // Each insert goes through insertFolder, which returns -1 on error instead of throwing.
        for (BookmarkFolder folder : (List<BookmarkFolder>) folders) {
            owner.insertFolder(folder);
        }
    }
}
