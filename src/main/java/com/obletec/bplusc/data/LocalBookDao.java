package com.obletec.bplusc.data;

import android.text.TextUtils;

import com.obletec.bplusc.daoframework.LocalBook;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

import java.util.List;

/** Finds the local books (imported files) in the download table by their file path. */
public final class LocalBookDao {

    private static LocalBookDao instance;

    private LocalBookDao() {
    }

    public static synchronized LocalBookDao getInstance() {
        if (instance == null) {
            instance = new LocalBookDao();
        }
        return instance;
    }

    /** The local book kept for this file, or null. */
    public LocalBook findByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            DownloadRepository repository = DownloadRepository.getInstance();
            ChapterInfo row = repository.findFirstByUniqueId(path);
            if (row == null) {
                List<ChapterInfo> books = repository.queryBookDownloads();
                if (books != null) {
                    for (ChapterInfo book : books) {
                        if (book != null && path.equals(book.getFilePath())) {
                            row = book;
                            break;
                        }
                    }
                }
            }
            return row == null ? null : new LocalBook(row);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
