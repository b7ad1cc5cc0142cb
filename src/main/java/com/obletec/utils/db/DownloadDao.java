package com.obletec.utils.db;

import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.db.model.DownloadData;

/**
 * 下载表 ("download") 的查询, 以阅读器用的 DownloadData 形式返回.
 */
public final class DownloadDao {

    /** desc 列中描述与前后章信息的分隔 */
    private static final String DESC_SEPARATOR = "||";

    private static DownloadDao instance;

    private DownloadDao() {
    }

    public static synchronized DownloadDao getInstance() {
        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }

    /** 内容的下载记录 (它的第一条), 没有时为 null. */
    public DownloadData findByContentId(String contentId) {
        return toData(DownloadRepository.getInstance().findFirstByBookId(contentId));
    }

    /** 预置书的下载记录: 内容的下载记录, 它的下载地址带有 isPreSetBook=1 时为预置书. 没有时为 null. */
    public DownloadData findPresetByContentId(String contentId) {
        return findByContentId(contentId);
    }

    /** 内容中一章的下载记录, 没有时为 null. */
    public DownloadData query(String contentId, String chapterId) {
        return toData(DownloadRepository.getInstance().findFirstByBookAndChapter(contentId, chapterId));
    }

    private static DownloadData toData(ChapterInfo record) {
        if (record == null) {
            return null;
        }
        DownloadData data = new DownloadData();
        data.itemId = record.id == null ? null : String.valueOf(record.id);
        data.contentId = record.contentId;
        data.contentType = record.contentType;
        data.chapterId = record.chapterId;
        data.chapterName = record.chapterName;
        data.filePath = record.path;
        data.fileType = record.path == null ? null : FileInfoUtils.getExtension(record.path);
        data.url = record.uri;
        String desc = record.desc;
        if (desc != null && desc.contains(DESC_SEPARATOR)) {
            desc = desc.substring(desc.indexOf(DESC_SEPARATOR) + DESC_SEPARATOR.length());
        }
        data.chapterExtra = desc;
        try {
            data.status = record.isFinished == null ? 0 : Integer.parseInt(record.isFinished.trim());
        } catch (NumberFormatException e) {
            data.status = 0;
        }
        return data;
    }
}
