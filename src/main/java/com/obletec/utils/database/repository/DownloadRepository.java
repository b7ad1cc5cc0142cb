/*
 * Gives one shared access point to the download table, where each row is a ChapterInfo, with a
 * greenDAO query built on each call. Most finders swallow failures and return an empty list, null
 * or -1, so callers see a failure as an empty result. The book-level section converts rows to
 * BookData and calls syncColumns before each write. resetDownloadAsync passes a parsed ID to
 * DownloadResetTask, which runs in a session transaction through findDownload and updateDownload.
 * Each delete then detaches all cached entities.
 */
package com.obletec.utils.database.repository;

import com.obletec.config.ConfigFlags;
import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.entity.BookData;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Download repository, encapsulating DownloadDao database operations.
 * All queries are wrapped in try/catch.
 */
public class DownloadRepository {
    /**
     * Volatile for the double-checked locking in getInstance, so an unlocked read sees a fully
     * constructed repository.
     */
    private static volatile DownloadRepository instance = null;
    private DownloadDao dao;

    public static DownloadRepository getInstance() {
        // A repository with a null dao is replaced on the next call, so a database that failed to
        // open is retried until it works.
        if (instance == null || instance.dao == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null || instance.dao == null) {
                    instance = new DownloadRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A failure leaves dao null until the next getInstance call retries. The message is read but
     * not logged.
     */
    private DownloadRepository() {
        try {
            dao = DatabaseManager.getDaoSession().getDownloadDao();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // ===== Basic queries =====

    /** Query all downloads, ordered by download time */
    public final List<ChapterInfo> queryAllDownloads() {
        // Newest DownloadTime first; a failed query, including one on a null dao, returns the
        // empty list created here.
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .orderDesc(DownloadDao.Properties.DownloadTime)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads filtered on content type "7", ordered by download time */
    public final List<ChapterInfo> queryDownloadsByState() {
        // Excludes rows whose ContentType is "7"; under SQL comparison rules a NULL ContentType
        // does not satisfy <>, so those rows are excluded too.
        WhereCondition where = DownloadDao.Properties.ContentType.notEq("7");
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .orderDesc(DownloadDao.Properties.DownloadTime)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads that have a BookID, ordered by BookID */
    public final List<ChapterInfo> queryDistinctBooks() {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            // No DISTINCT is applied: every row with a non-null BookId is returned, so a book with
            // several rows appears several times, kept adjacent by the ascending sort.
            list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.isNotNull(), new WhereCondition[0])
                    .orderAsc(new Property[]{DownloadDao.Properties.BookId})
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query all downloads of the book and document types (txt, epub, umd, pdf and the configured extensions) */
    public final List<ChapterInfo> queryBookDownloads() {
        // Built before the try, so documentExtensions needs at least six entries; a shorter array
        // throws ArrayIndexOutOfBoundsException straight to the caller.
        WhereCondition where = DownloadDao.Properties.ContentType.in("txt", "epub", "umd", "pdf",
                ConfigFlags.DocumentTypes.documentExtensions[0],
                ConfigFlags.DocumentTypes.documentExtensions[1],
                ConfigFlags.DocumentTypes.documentExtensions[2],
                ConfigFlags.DocumentTypes.documentExtensions[3],
                ConfigFlags.DocumentTypes.documentExtensions[4],
                ConfigFlags.DocumentTypes.documentExtensions[5]);
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query txt, epub, umd and pdf downloads without a BookID and with a state of at least 0 */
    public final List<ChapterInfo> queryDownloadedBooks() {
        // All four conditions are ANDed: one of the four types, no BookId, a non-null state and a
        // state of zero or more.
        WhereCondition typeCond = DownloadDao.Properties.ContentType.in("txt", "epub", "umd", "pdf");
        WhereCondition bookIdCond = DownloadDao.Properties.BookId.isNull();
        WhereCondition stateCond = DownloadDao.Properties.State.isNotNull();
        // State >= 0
        String stateCol = DownloadDao.Properties.State.columnName;
        // Written as raw SQL from the column name, giving <state column> >= 0, so rows with
        // negative states drop out.
        WhereCondition completedCond = new WhereCondition.StringCondition(stateCol + " >= 0");
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(typeCond, new WhereCondition[]{bookIdCond, stateCond, completedCond})
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads by BookID */
    public final List<ChapterInfo> queryDownloadsByBookId(String bookId) {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            // No ORDER BY, so row order is whatever the database returns.
            list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads by BookID and ContentType */
    public final List<ChapterInfo> queryDownloadsByBookAndType(String bookId, String contentType) {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
        WhereCondition typeCond = DownloadDao.Properties.ContentType.eq(contentType);
        try {
            // Latest DownloadTime first; rows with equal times fall back to the higher Id first.
            list = QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{typeCond})
                    .orderDesc(DownloadDao.Properties.DownloadTime)
                    .orderDesc(DownloadDao.Properties.Id)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query by raw SQL WHERE condition */
    public final List<ChapterInfo> queryDownloadsWhere(String whereSql) {
        // The string goes unchanged into the WHERE clause and must use database column names, not
        // entity property names.
        WhereCondition where = new WhereCondition.StringCondition(whereSql);
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query by raw SQL WHERE condition, ordered by ChapterID */
    public final List<ChapterInfo> queryDistinctDownloadsWhere(String whereSql) {
        // Same raw condition handling as queryDownloadsWhere, sorted by ascending ChapterId.
        WhereCondition where = new WhereCondition.StringCondition(whereSql);
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .orderAsc(new Property[]{DownloadDao.Properties.ChapterId})
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query by raw SQL WHERE condition, ordered by position */
    public final List<ChapterInfo> queryOrderedDownloadsWhere(String whereSql) {
        // Same raw condition handling, highest Position first.
        WhereCondition where = new WhereCondition.StringCondition(whereSql);
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            list = QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .orderDesc(DownloadDao.Properties.Position)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads where BookID is empty or null */
    public final List<ChapterInfo> queryDownloadsWithoutBookId() {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            // whereOr with an empty extra array gives BookId = '' OR BookId IS NULL, so both empty
            // forms match.
            list = QueryBuilder.internalCreate(dao)
                    .whereOr(DownloadDao.Properties.BookId.eq(""),
                            DownloadDao.Properties.BookId.isNull(),
                            new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Query downloads where FilePath is empty or null */
    public final List<ChapterInfo> queryDownloadsMissingPath() {
        WhereCondition nullCond = DownloadDao.Properties.FilePath.isNull();
        WhereCondition emptyCond = DownloadDao.Properties.FilePath.eq("");
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        try {
            // Matches FilePath IS NULL OR FilePath = ''.
            list = QueryBuilder.internalCreate(dao)
                    .whereOr(nullCond, emptyCond, new WhereCondition[0])
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // ===== Find / check =====

    /** Find a download by primary key */
    public final ChapterInfo findDownload(Long id) {
        ChapterInfo result = null;
        try {
            // Returns null both when no row has this key and when the query fails.
            result = (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.Id.eq(id), new WhereCondition[0])
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Find the first download for a given BookID */
    public final ChapterInfo findFirstByBookId(String bookId) {
        try {
            // Loads every row of the book and keeps the first; without ORDER BY, which row comes
            // first is up to the database. An empty result gives null.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Find the first download for a given BookID, sorted by ChapterID */
    public final ChapterInfo findFirstByBookIdSorted(String bookId) {
        try {
            // Ascending ChapterId makes the first row the one with the smallest chapter ID.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                    .orderAsc(new Property[]{DownloadDao.Properties.ChapterId})
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Find the first download for a given BookID, sorted by the sort key */
    public final ChapterInfo findFirstLatestByBookId(String bookId) {
        try {
            // Descending SortKey, so the row with the largest sort key is returned.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId), new WhereCondition[0])
                    .orderDesc(DownloadDao.Properties.SortKey)
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Find first download by BookID and ChapterID */
    public final ChapterInfo findFirstByBookAndChapter(String bookId, String chapterId) {
        ChapterInfo result = null;
        try {
            // limit(1) means unique() sees at most one row, so a repeated book and chapter pair
            // returns one of its rows instead of failing.
            result = (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId),
                            new WhereCondition[]{DownloadDao.Properties.ChapterId.eq(chapterId)})
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Find the first download of a book in the given state (a DownloadState ordinal as text) */
    public final ChapterInfo findFirstByBookAndStatus(String bookId, String status) {
        try {
            // Unordered like findFirstByBookId, so with several matching rows any one of them may
            // come back.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId),
                            new WhereCondition[]{DownloadDao.Properties.Status.eq(status)})
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Same as findFirstByBookAndStatus */
    public final ChapterInfo findFirstByBookAndState(String bookId, String state) {
        return findFirstByBookAndStatus(bookId, state);
    }

    /** Find the first download of a book's chapter in the given state */
    public final ChapterInfo findFirstByBookKeywordAndStatus(String bookId, String chapterId, String status) {
        try {
            // All three conditions are ANDed; the first row of the unordered result is returned,
            // or null.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId),
                            new WhereCondition[]{DownloadDao.Properties.ChapterId.eq(chapterId),
                                    DownloadDao.Properties.Status.eq(status)})
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Same as findFirstByBookKeywordAndStatus */
    public final ChapterInfo findFirstByBookChapterAndState(String bookId, String chapterId, String state) {
        return findFirstByBookKeywordAndStatus(bookId, chapterId, state);
    }

    /** Same as findFirstByBookKeywordAndStatus */
    public final ChapterInfo findByBookChapterAndState(String bookId, String chapterId, String state) {
        return findFirstByBookKeywordAndStatus(bookId, chapterId, state);
    }

    /** Find first download by BookID, ChapterID and ContentType */
    public final ChapterInfo findFirstByBookChapterAndType(String bookId, String chapterId, String contentType) {
        ChapterInfo result = null;
        try {
            WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
            WhereCondition chapterCond = DownloadDao.Properties.ChapterId.eq(chapterId);
            WhereCondition typeCond = DownloadDao.Properties.ContentType.eq(contentType);
            // No limit(1) here, so if two rows share the book, chapter and type, unique() throws
            // and the catch returns null, the same as no match.
            result = (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{chapterCond, typeCond})
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Find first download by BookID and CatalogueID */
    public final ChapterInfo findFirstByBookAndCatalogue(String bookId, String catalogueId) {
        WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
        WhereCondition catCond = DownloadDao.Properties.CatalogueId.eq(catalogueId);
        try {
            // First of the unordered matches, or null when none match or the query fails.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{catCond})
                    .list();
            if (!list.isEmpty()) return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Find first download by BookID, ChapterID and CatalogueID */
    public final ChapterInfo findFirstByBookChapterAndCatalogue(String bookId, String chapterId, String catalogueId) {
        WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
        WhereCondition chapterCond = DownloadDao.Properties.ChapterId.eq(chapterId);
        WhereCondition catCond = DownloadDao.Properties.CatalogueId.eq(catalogueId);
        ChapterInfo result = null;
        try {
            // limit(1) keeps unique() from failing when several rows share these three values.
            result = (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{chapterCond, catCond})
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Find the download with the given unique save ID */
    public final ChapterInfo findFirstByUniqueId(String uniqueId) {
        WhereCondition uniqueCond = DownloadDao.Properties.UniqueId.eq(uniqueId);
        ChapterInfo result = null;
        try {
            // unique() without a limit: two rows with the same UniqueId lead to null, just as no
            // row does.
            result = (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(uniqueCond, new WhereCondition[0])
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Check if a BookID has any download */
    public final boolean hasDownload(String bookId) {
        // Starts true, so a failed count reports that a download exists; only a successful count
        // of zero gives false.
        boolean result = true;
        WhereCondition cond = DownloadDao.Properties.BookId.eq(bookId);
        try {
            long total = QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .count();
            if (total <= 0L) result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Check if a BookID + ChapterID combination exists */
    public final boolean hasDownloadByBookAndChapter(String bookId, String chapterId) {
        // Same scheme as hasDownload: a count of 2 stays true, 0 gives false, and a failed count
        // stays true.
        boolean result = true;
        WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
        WhereCondition chapterCond = DownloadDao.Properties.ChapterId.eq(chapterId);
        try {
            long total = QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{chapterCond})
                    .count();
            if (total <= 0L) result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Count all downloads */
    public final long countDownloads() {
        // -1 marks a failed count so it differs from an empty table, which gives 0.
        long count = -1L;
        try {
            count = QueryBuilder.internalCreate(dao).count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    // ===== Insert / update / delete =====

    /** Save a single download record, returns the row ID or -1 on failure */
    public final long insertDownload(ChapterInfo download) {
        long id = -1L;
        try {
            // insertOrReplace overwrites a row with the same key; -1 comes back only when the call
            // throws.
            id = dao.insertOrReplace(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /** Save a batch of downloads */
    public final void saveDownloads(List<ChapterInfo> downloads) {
        try {
            // One transaction for the whole list; existing keys are overwritten.
            dao.insertOrReplaceInTx(downloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Update a download record */
    public final void updateDownload(ChapterInfo download) {
        try {
            // Updates by primary key; errors, including a null dao, are printed and dropped.
            dao.update(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete a download by primary key */
    public final void deleteDownload(Long id) {
        WhereCondition cond = DownloadDao.Properties.Id.eq(id);
        try {
            QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // a deleted row's entity would stay in the session and stand for the next row that gets its id
            dao.detachAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Save a list of downloads */
    public final void replaceDownloads(List<ChapterInfo> downloads) {
        try {
            // Same write as saveDownloads: one transaction, existing keys overwritten.
            dao.insertOrReplaceInTx(downloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete downloads by raw SQL WHERE condition */
    public final void deleteDownloadsWhere(String whereSql) {
        // Raw WHERE as in queryDownloadsWhere; every matching row is removed.
        WhereCondition where = new WhereCondition.StringCondition(whereSql);
        try {
            QueryBuilder.internalCreate(dao)
                    .where(where, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // a deleted row's entity would stay in the session and stand for the next row that gets its id
            dao.detachAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete all downloads for a given BookID */
    public final void deleteDownloadsByBookId(String bookId) {
        try {
            WhereCondition cond = DownloadDao.Properties.BookId.eq(bookId);
            QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // a deleted row's entity would stay in the session and stand for the next row that gets its id
            dao.detachAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Delete downloads by unique save ID */
    public final void deleteDownloadsByUniqueId(String uniqueId) {
        try {
            WhereCondition cond = DownloadDao.Properties.UniqueId.eq(uniqueId);
            QueryBuilder.internalCreate(dao)
                    .where(cond, new WhereCondition[0])
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // a deleted row's entity would stay in the session and stand for the next row that gets its id
            dao.detachAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reset the stored paths, size and progress of the download with the given ID */
    public final void resetDownloadAsync(String contentId) {
        // A null or empty contentId leaves id null, which the task treats as nothing to do.
        Long id = null;
        if (!StringUtils2.isEmpty(contentId)) {
            try {
                // Example: "42" becomes 42L, while "abc" throws, is printed, and the method
                // returns before any transaction starts.
                id = Long.valueOf(contentId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        }
        // runInTx runs the task on this thread inside a transaction and returns once it finishes;
        // it is outside any try, so errors from getting the session or running the transaction
        // reach the caller.
        DatabaseManager.getDaoSession().runInTx(new DownloadResetTask(this, id));
    }

    /** Clear the download path of all downloads matching BookID and GroupID */
    public final void resetDownloadPathByBookAndType(String bookId, String groupId) {
        try {
            WhereCondition bookCond = DownloadDao.Properties.BookId.eq(bookId);
            WhereCondition groupCond = DownloadDao.Properties.GroupId.eq(groupId);
            // Each row is then written by its own updateDownload call, which swallows its own
            // errors, so one failed row does not stop the rest and no single transaction covers
            // them.
            List<ChapterInfo> list = QueryBuilder.internalCreate(dao)
                    .where(bookCond, new WhereCondition[]{groupCond})
                    .list();
            if (list != null) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    ChapterInfo dl = list.get(i);
                    if (dl != null) {
                        dl.setDownloadPath("");
                        updateDownload(dl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===== 以书为单位的读写 (BookDatabaseManager 使用, 行以 BookData 表示) =====

    private static List<BookData> toBooks(List<ChapterInfo> rows) {
        // Rows that already are BookData are reused and others are wrapped in a new BookData; a
        // null list gives an empty one.
        List<BookData> out = new ArrayList<BookData>();
        if (rows != null) {
            for (ChapterInfo row : rows) {
                out.add(row instanceof BookData ? (BookData) row : new BookData(row));
            }
        }
        return out;
    }

    private static BookData toBook(ChapterInfo row) {
        // null stays null, so lookups that find nothing return a null BookData.
        return row == null ? null : (row instanceof BookData ? (BookData) row : new BookData(row));
    }

    private List<ChapterInfo> rawQuery(String where, Property order) {
        // An empty list on failure, so the BookData list methods built on this never return null.
        List<ChapterInfo> rows = new ArrayList<ChapterInfo>();
        try {
            QueryBuilder<ChapterInfo> qb = QueryBuilder.internalCreate(dao);
            // A null or empty condition leaves the query unfiltered; queryAll passes null to read
            // every row.
            if (!StringUtils2.isEmpty(where)) {
                qb.where(new WhereCondition.StringCondition(where));
            }
            if (order != null) {
                // Only ascending order is available through this helper.
                qb.orderAsc(order);
            }
            rows = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /** 按书 ID 与第二个键 (CHAPTER_ID 列) 查一本书 */
    public final BookData queryByKey(String bookId, String key) {
        return toBook(findFirstByBookAndChapter(bookId, key));
    }

    /** 按书 ID (CONTENT_ID 列) 查第一行 */
    public final BookData queryByBookId(String bookId) {
        return toBook(findFirstByBookId(bookId));
    }

    /** 书 ID 相同的所有行 */
    public final List<BookData> queryListByBookId(String bookId) {
        return toBooks(queryDownloadsByBookId(bookId));
    }

    /** 按下载地址 (URI 列) 查 */
    public final BookData queryByUrl(String url) {
        try {
            // limit(1) lets unique() return one row even if several share the URL; failure or no
            // match gives null.
            return toBook((ChapterInfo) QueryBuilder.internalCreate(dao).where(DownloadDao.Properties.uri.eq(url)).limit(1).unique());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按文件路径 (PATH 列) 查 */
    public final BookData queryByPath(String path) {
        try {
            // Same scheme as queryByUrl, matched on the path column.
            return toBook((ChapterInfo) QueryBuilder.internalCreate(dao).where(DownloadDao.Properties.path.eq(path)).limit(1).unique());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<BookData> queryAll() {
        return toBooks(rawQuery(null, null));
    }

    /** 还没下完的行 (状态不是 DOWNLOAD_FINISH), 按下载时间 */
    public final List<BookData> queryDownloadTasks() {
        // ordinal() is the constant's position in the enum; if DOWNLOAD_FINISH were the fourth
        // constant the text would be '3', giving <col> IS NULL OR <col> <> '3'. Rows come oldest
        // download time first, since rawQuery only sorts ascending.
        String finish = String.valueOf(com.obletec.utils.DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal());
        return toBooks(rawQuery(DownloadDao.Properties.isFinished.columnName + " IS NULL OR "
                + DownloadDao.Properties.isFinished.columnName + " <> '" + finish + "'",
                DownloadDao.Properties.downloadTime));
    }

    /** 连载书 (IS_SERIAL 列为 "1") */
    public final List<BookData> querySerialBooks() {
        // Compared as the text '1'.
        return toBooks(rawQuery(DownloadDao.Properties.isSerial.columnName + " = '1'", null));
    }

    public final List<BookData> queryWhere(String where) {
        return toBooks(rawQuery(where, null));
    }

    public final List<BookData> queryWhereOrderByChapterId(String where) {
        return toBooks(rawQuery(where, DownloadDao.Properties.chapterId));
    }

    public final List<BookData> queryWhereOrderByDownloadTime(String where) {
        return toBooks(rawQuery(where, DownloadDao.Properties.downloadTime));
    }

    public final List<BookData> queryWhereOrderByOrderNum(String where) {
        return toBooks(rawQuery(where, DownloadDao.Properties.orderNum));
    }

    public final BookData load(Long id) {
        try {
            // A null id returns null without touching the dao.
            return id == null ? null : toBook((ChapterInfo) dao.load(id));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 写入一行, 返回行 ID (失败 -1) */
    public final long insert(BookData book) {
        try {
            // syncColumns runs first and its result is the entity written; as a plain insert, an
            // existing key or a null book ends in -1.
            return dao.insert(book.syncColumns());
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    public final void update(BookData book) {
        try {
            // syncColumns runs before the update, and its result is the entity written.
            dao.update(book.syncColumns());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateAll(List<BookData> books) {
        if (books == null) {
            return;
        }
        try {
            // Every book is synced before any write, so a failure in syncColumns or a null element
            // stops the method before updateInTx writes anything.
            for (BookData b : books) {
                b.syncColumns();
            }
            dao.updateInTx(books);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 按书 ID 和章节 ID 查第一行; contentType 为 null 时不限类型 */
    public final ChapterInfo findFirstByBookChapterAnyType(String bookId, String chapterId, String contentType) {
        // A non-null type uses the query without a limit, which gives null when several rows
        // match; a null type ignores ContentType and takes one row with limit(1).
        if (contentType != null) {
            return findFirstByBookChapterAndType(bookId, chapterId, contentType);
        }
        try {
            return (ChapterInfo) QueryBuilder.internalCreate(dao)
                    .where(DownloadDao.Properties.BookId.eq(bookId), DownloadDao.Properties.ChapterId.eq(chapterId))
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
