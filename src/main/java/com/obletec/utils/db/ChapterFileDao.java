package com.obletec.utils.db;

import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

/**
 * 各章下载文件的记录 (下载表 "download" 中带章节 id 的行), 见 DownloadDao2.getWithChapters.
 */
public final class ChapterFileDao {

    private static ChapterFileDao instance;

    private ChapterFileDao() {
    }

    public static synchronized ChapterFileDao getInstance() {
        if (instance == null) {
            instance = new ChapterFileDao();
        }
        return instance;
    }

    /** 删除内容的全部章节文件记录. */
    public void deleteByContentId(String contentId) {
        DownloadRepository.getInstance().deleteDownloadsByBookId(contentId);
    }

    /** 删除内容中一章的文件记录. */
    public void deleteChapter(String contentId, String chapterId) {
        ChapterInfo record = DownloadRepository.getInstance().findFirstByBookAndChapter(contentId, chapterId);
        if (record != null && record.id != null) {
            DownloadRepository.getInstance().deleteDownload(record.id);
        }
    }
}
