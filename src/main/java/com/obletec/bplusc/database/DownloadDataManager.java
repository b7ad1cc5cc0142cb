package com.obletec.bplusc.database;

import com.obletec.bplusc.database.model.DownloadItem;
import com.obletec.utils.database.framework.entity.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded newspapers, read from the download table.
 */
public final class DownloadDataManager {

    private static DownloadDataManager instance;

    private DownloadDataManager() {
    }

    public static synchronized DownloadDataManager getInstance() {
        if (instance == null) {
            instance = new DownloadDataManager();
        }
        return instance;
    }

    /** The downloads matching the condition, whose "?" take the arguments. */
    public List<DownloadItem> query(String where, String[] args, String orderBy) {
        List<DownloadItem> result = new ArrayList<DownloadItem>();
        for (ChapterInfo record : com.obletec.bplusc.data.AppConfig.queryRecords(where, args, orderBy)) {
            result.add(new DownloadItem(record));
        }
        return result;
    }
}
