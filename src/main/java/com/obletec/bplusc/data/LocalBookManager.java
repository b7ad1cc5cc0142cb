package com.obletec.bplusc.data;

import android.text.TextUtils;

import com.obletec.bplusc.daoframework.LocalBook;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;

/** The books kept on the device (downloaded or imported), looked up by their content id. */
public final class LocalBookManager {

    private static LocalBookManager instance;

    private LocalBookManager() {
    }

    public static synchronized LocalBookManager getInstance() {
        if (instance == null) {
            instance = new LocalBookManager();
        }
        return instance;
    }

    /** The book with this content id kept on the device, or null. */
    public LocalBook getBook(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return null;
        }
        try {
            ChapterInfo row = DownloadRepository.getInstance().findFirstByBookId(contentId);
            return row == null ? null : new LocalBook(row);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether the book is kept on the device. */
    public boolean contains(String contentId) {
        return getBook(contentId) != null;
    }
}
