package com.obletec.utils.db;

import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.db.model.ChapterFileInfo;

import android.database.Cursor;

import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表 ("download") 的记录, 以页面和下载服务传递的 ApkDownloadData 形式读写.
 */
public final class DownloadDao2 {

    private static DownloadDao2 instance;

    private DownloadDao2() {
    }

    public static synchronized DownloadDao2 getInstance() {
        if (instance == null) {
            instance = new DownloadDao2();
        }
        return instance;
    }

    /**
     * 按条件查询下载记录.
     *
     * @param selection 条件, 其中的 "?" 依次取 selectionArgs
     * @param selectionArgs 条件参数, 可为 null
     * @param orderBy 排序, 可为 null
     * @return 下载记录, 出错时为空表
     */
    public List<ApkDownloadData> query(String selection, String[] selectionArgs, String orderBy) {
        List<ApkDownloadData> result = new ArrayList<ApkDownloadData>();
        for (ChapterInfo record : queryRecords(selection, selectionArgs, orderBy)) {
            result.add(toData(record));
        }
        return result;
    }

    /** 内容的下载记录 (整本书的一条, 没有则为它的第一条), 没有时为 null. */
    public ApkDownloadData query(String contentId) {
        ChapterInfo record = DownloadRepository.getInstance().findFirstByBookId(contentId);
        return record == null ? null : toData(record);
    }

    public ApkDownloadData queryById(String contentId) {
        return query(contentId);
    }

    public ApkDownloadData getDownload(String contentId) {
        return query(contentId);
    }

    public ApkDownloadData getByContentId(String contentId) {
        return query(contentId);
    }

    /** 内容中一章的下载记录, 没有时为 null. */
    public ApkDownloadData queryChapter(String contentId, String chapterId) {
        ChapterInfo record = DownloadRepository.getInstance().findFirstByBookAndChapter(contentId, chapterId);
        return record == null ? null : toData(record);
    }

    /** 内容的下载记录, chapterFiles 中是它各章的文件 (章节 id, 路径, 状态). */
    public ApkDownloadData getWithChapters(String contentId) {
        List<ChapterInfo> records = queryRecords(DownloadDao.Properties.ContentId.columnName + " = ?",
                new String[] { contentId }, null);
        if (records.isEmpty()) {
            return null;
        }
        ApkDownloadData data = toData(records.get(0));
        for (ChapterInfo record : records) {
            if (record.chapterId != null) {
                data.chapterFiles.add(new ChapterFileInfo(record.chapterId, record.path, toInt(record.isFinished)));
            }
        }
        return data;
    }

    /** 把记录的改动 (路径, 状态等) 写回它在下载表中的行. */
    public void update(ApkDownloadData data) {
        if (data == null) {
            return;
        }
        ChapterInfo record = DownloadRepository.getInstance().findDownload(Long.valueOf(data.id));
        if (record == null) {
            return;
        }
        record.path = data.filePath;
        record.uri = data.url;
        record.contentName = data.contentName;
        record.chapterName = data.chapterName;
        record.mimeType = data.mimeType;
        record.downloadSize = Long.valueOf(data.downloadedSize);
        record.isFinished = String.valueOf(data.status);
        DownloadRepository.getInstance().updateDownload(record);
    }

    private static List<ChapterInfo> queryRecords(String selection, String[] selectionArgs, String orderBy) {
        // on the table under its own name (greenDAO's queries name it T), as the callers' selections
        // name it ("download.CONTENT_ID = ?")
        DownloadDao dao = DatabaseManager.getDaoSession().getDownloadDao();
        String sql = SqlUtils.createSqlSelect(DownloadDao.TABLENAME, DownloadDao.TABLENAME, dao.getAllColumns(), false)
                + (selection == null ? "" : " WHERE " + selection) + (orderBy == null ? "" : " ORDER BY " + orderBy);
        List<ChapterInfo> records = new ArrayList<ChapterInfo>();
        try (Cursor cursor = dao.getDatabase().rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                records.add((ChapterInfo) dao.readEntity(cursor, 0));
            }
            return records;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<ChapterInfo>();
        }
    }

    private static ApkDownloadData toData(ChapterInfo record) {
        ApkDownloadData data = new ApkDownloadData();
        data.id = record.id == null ? 0 : record.id.intValue();
        data.displayName = record.name;
        data.recordType = record.type;
        data.size = record.size == null ? null : String.valueOf(record.size);
        data.url = record.uri;
        data.contentId = record.contentId;
        data.contentName = record.contentName;
        data.bookName = record.contentName;
        data.filePath = record.path;
        data.localPath = record.path;
        data.downloadedSize = record.downloadSize == null ? 0 : record.downloadSize.intValue();
        data.chargeMode = toInt(record.chargeMode);
        data.contentType = record.contentType;
        data.chapterId = record.chapterId;
        data.chapterName = record.chapterName;
        data.logoUrl = record.imageUri;
        data.description = record.desc;
        data.mimeType = record.mimeType;
        data.isSerial = record.isSerial;
        data.isPrePackFinished = record.isPrePackFinished;
        data.isFinish = record.isFinished;
        data.status = toInt(record.isFinished);
        data.downloadStatus = data.status;
        data.downloadState = data.status;
        data.lrcUrl = record.lrcUrl;
        data.isShowLrc = record.isShowLrc;
        data.downloadAttribute = record.downloadAttribute;
        data.orderNum = record.orderNum;
        data.extraInfo = record.uri == null ? "" : record.uri;
        // the table keeps the downloads asked for on the pages (the background fetches keep none)
        data.isForeground = true;
        return data;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
