/*
 * Holds one shared repository for the bookmark folder table and wraps its greenDAO dao with
 * queries by user, inserts and deletes. replaceFolders hands itself to BookmarkFolderSaveTask,
 * which reads the package-visible dao field directly and calls back into insertFolder inside one
 * session transaction. Each method catches its own errors and prints them.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.BookmarkFolderDao;
import com.obletec.utils.database.framework.entity.BookmarkFolder;
import com.neusoft.track.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Bookmark folder repository, encapsulating BookmarkFolderDao database operations.
 */
public class BookmarkFolderRepository {
    private static volatile BookmarkFolderRepository instance;
    /**
     * Package-private so BookmarkFolderSaveTask can call deleteInTx on it; null when the database
     * could not be opened.
     */
    BookmarkFolderDao dao;

    public static BookmarkFolderRepository getInstance() {
        // Rebuilt whenever the current instance has a null dao, so a failed open is retried on the
        // next call.
        if (instance == null || instance.dao == null) {
            synchronized (BookmarkFolderRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new BookmarkFolderRepository();
                }
            }
        }
        return instance;
    }

    private BookmarkFolderRepository() {
        try {
            dao = DatabaseManager.getDaoSession().getBookmarkFolderDao();
        } catch (Exception e) {
            Logger.error("BookmarkFolderDAOBase", e.getMessage());
        }
    }

    /** Query all folders for a given user */
    public final ArrayList<BookmarkFolder> queryFolders(String userId) {
        // Starts as an empty list so a failed query, including one on a null dao, returns an empty
        // list rather than null.
        ArrayList<BookmarkFolder> list = new ArrayList<BookmarkFolder>();
        try {
            list = (ArrayList) QueryBuilder.internalCreate(dao)
                    .where(BookmarkFolderDao.Properties.UserId.eq(userId), new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Insert a bookmark folder, returns the row ID or -1 on failure */
    public final long insertFolder(BookmarkFolder folder) {
        long id = -1L;
        try {
            // A plain insert, so a folder whose key already exists makes it fail and return -1.
            id = dao.insert(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /** Delete the given folders and insert them again as one task */
    public final void replaceFolders(List<BookmarkFolder> folders) {
        try {
            // The delete and the inserts share one transaction, but insertFolder catches its own
            // errors, so only a failure in the delete aborts the transaction and reaches the catch
            // here.
            DatabaseManager.getDaoSession().runInTx(new BookmarkFolderSaveTask(this, folders));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Delete a folder by its key */
    public final void deleteFolder(String folderId) {
        try {
            dao.deleteByKey(folderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete folders by a list of keys */
    public final void deleteFoldersById(List<String> folderIds) {
        try {
            dao.deleteByKeyInTx(folderIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete all folders for a user */
    public final void removeFolders(String userId) {
        try {
            // queryFolders returns an empty list on failure, so a failed lookup deletes nothing.
            ArrayList<BookmarkFolder> list = queryFolders(userId);
            dao.deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
