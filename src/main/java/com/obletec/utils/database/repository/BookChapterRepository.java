/*
 * Keeps one shared repository per process and runs greenDAO queries and writes on the book chapter
 * table through its dao. Lookups return null when they fail, and writes print their error and
 * return nothing. chaptersMapByBook builds on queryChaptersByBook, and the methods at the end
 * forward unchanged to the chapter methods above them.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.BookChapterDao;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.neusoft.track.util.Logger;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Book chapters repository, encapsulating BookChapterDao database operations.
 */
public class BookChapterRepository {
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built instance written
     * by another thread.
     */
    private static volatile BookChapterRepository instance;
    private BookChapterDao dao;

    public static BookChapterRepository getInstance() {
        // A new repository is built when none exists and also when the last one has a null dao, so
        // a failed database open is retried on every call; callers may get different objects over
        // time.
        if (instance == null || instance.dao == null) {
            synchronized (BookChapterRepository.class) {
                // Checked again under the lock so two threads that both saw no usable instance do
                // not each build one.
                if (instance == null || instance.dao == null) {
                    instance = new BookChapterRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure is logged and leaves dao null, and the next getInstance call retries.
     */
    private BookChapterRepository() {
        try {
            dao = DatabaseManager.getDaoSession().getBookChapterDao();
        } catch (Exception e) {
            Logger.error("BookChapterDAOBase", e.getMessage());
        }
    }

    /** Find a single chapter by ID */
    public final BookChapter findChapter(String chapterId) {
        BookChapter result = null;
        try {
            // unique() expects at most one row; when two chapters share this ID it throws, and the
            // catch turns that into null, the same as no match.
            result = QueryBuilder.internalCreate(dao)
                    .where(BookChapterDao.Properties.ChapterId.eq(chapterId), new WhereCondition[0])
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Query chapters by book ID, ordered by chapter ID */
    public final List<BookChapter> queryChaptersByBook(String bookId) {
        List<BookChapter> list = null;
        try {
            // A null bookId skips the query and returns null, as a failed query does; only a
            // successful query yields a list, which may be empty.
            if (bookId != null) {
                list = QueryBuilder.internalCreate(dao)
                        .where(BookChapterDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                        .orderAsc(new Property[]{BookChapterDao.Properties.ChapterId})
                        .list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query chapters by book ID whose status is null or "0" */
    public final List<BookChapter> queryUnflaggedChapters(String bookId) {
        List<BookChapter> result = null;
        try {
            QueryBuilder row = QueryBuilder.internalCreate(dao);
            // The OR comes from the same builder and is passed as an extra condition, so the SQL
            // becomes BookId = ? AND (Status IS NULL OR Status = '0').
            WhereCondition where = row.or(BookChapterDao.Properties.Status.isNull(), BookChapterDao.Properties.Status.eq("0"));
            result = row.where(BookChapterDao.Properties.BookId.eq(bookId),
                           new WhereCondition[]{where})
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Build a map of chapter ID → BookChapter for all chapters of a book */
    public final HashMap chaptersMapByBook(String bookId) {
        HashMap map = new HashMap();
        // A null list from a null bookId or a failed query leaves the map empty; if two rows share
        // a chapter ID, the later one in the list replaces the earlier under that key.
        List<BookChapter> chapters = queryChaptersByBook(bookId);
        if (chapters != null) {
            int len = chapters.size();
            for (int i = 0; i < len; i++) {
                BookChapter chapter = (BookChapter) chapters.get(i);
                map.put(chapter.getChapterId(), chapter);
            }
        }
        return map;
    }

    /** Save a list of chapters */
    public final void insertChapters(List<BookChapter> chapters) {
        try {
            // insertOrReplace inside one transaction overwrites rows whose key already exists, so
            // this, updateChapters and replaceChapters write the same way.
            dao.insertOrReplaceInTx(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Update a list of chapters */
    public final void updateChapters(List<BookChapter> chapters) {
        try {
            dao.insertOrReplaceInTx(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Save a list of chapters, same as insertChapters */
    public final void replaceChapters(List<BookChapter> chapters) {
        try {
            dao.insertOrReplaceInTx(chapters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete chapters matching a raw SQL WHERE condition */
    public final void deleteChaptersByBook(String whereSql) {
        // The string goes unchanged into the DELETE's WHERE clause and must use database column
        // names; whatever it matches is removed, whether or not it names a book.
        WhereCondition cond = new WhereCondition.StringCondition(whereSql);
        try {
            QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== BookDatabaseManager 所用的名字 =====

    /** 一本书的全部资源 (章节文件) */
    public final List<BookChapter> queryResources(String bookId) {
        return queryChaptersByBook(bookId);
    }

    /** 一本书中还没有标记状态的资源 */
    public final List<BookChapter> queryRelated(String bookId) {
        return queryUnflaggedChapters(bookId);
    }

    /**
     * Forwards to insertChapters, so existing keys are overwritten.
     */
    public final void insertAll(List<BookChapter> chapters) {
        insertChapters(chapters);
    }

    /**
     * Forwards to updateChapters, which also inserts rows that do not exist yet.
     */
    public final void updateAll(List<BookChapter> chapters) {
        updateChapters(chapters);
    }
}
