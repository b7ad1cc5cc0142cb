package com.obletec.utils.db;

import com.obletec.utils.database.repository.DownloadRepository;

/**
 * 下载表 ("download") 的行, 按行 id (ApkDownloadData.id).
 */
public final class DownloadRecordDao {

    private static DownloadRecordDao instance;

    private DownloadRecordDao() {
    }

    public static synchronized DownloadRecordDao getInstance() {
        if (instance == null) {
            instance = new DownloadRecordDao();
        }
        return instance;
    }

    public void delete(Long id) {
        DownloadRepository.getInstance().deleteDownload(id);
    }
}
