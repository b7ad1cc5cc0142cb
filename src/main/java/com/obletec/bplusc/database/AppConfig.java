package com.obletec.bplusc.database;

import com.obletec.bplusc.database.entity.BookInfo;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of the web pages, read from the download table.
 */
public class AppConfig {

    /** Status of a download whose every record finished. */
    public static final int STATUS_FINISHED = 3;

    private static AppConfig instance;

    protected AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The download of this content with its chapters, or null when there is none. */
    public BookInfo getDownloadData(String contentId) {
        List<ChapterInfo> records = DownloadRepository.getInstance().queryDownloadsByBookId(contentId);
        if (records == null || records.isEmpty()) {
            return null;
        }
        BookInfo info = toBookInfo(records.get(0));
        info.chapterList.addAll(records);
        for (ChapterInfo record : records) {
            if (!"1".equals(record.getIsFinished())) {
                info.waitingList.add(record);
            }
        }
        info.status = info.waitingList.isEmpty() ? STATUS_FINISHED : 0;
        return info;
    }

    /** One entry per download record matching the condition, whose "?" take the arguments. */
    public List<BookInfo> query(String where, String[] args, String orderBy) {
        List<BookInfo> result = new ArrayList<BookInfo>();
        for (ChapterInfo record : com.obletec.bplusc.data.AppConfig.queryRecords(where, args, orderBy)) {
            result.add(toBookInfo(record));
        }
        return result;
    }

    private static BookInfo toBookInfo(ChapterInfo record) {
        BookInfo info = new BookInfo();
        info.contentId = record.getContentId();
        info.packageName = record.getName();
        info.downloadUrl = record.getSendUrl();
        info.localPath = record.getPath();
        info.totalSize = record.getSize() == null ? "0" : String.valueOf(record.getSize());
        info.downloadSize = record.getDownloadSize() == null ? 0 : record.getDownloadSize().intValue();
        info.status = "1".equals(record.getIsFinished()) ? STATUS_FINISHED : 0;
        return info;
    }
}
