package com.obletec.bplusc.download;

import com.obletec.utils.database.repository.model.DownloadItem;

/**
 * Completes a finished download's rows from the server: for an audio book (group "5") the book's
 * content information, for a comic (group "2") its chapter file information. The requests and the
 * writing of their answers are ChapterDownloadManager's; this is the download service's door to
 * them.
 */
public final class DownloadChapterUtil {

    private final ChapterDownloadManager manager = ChapterDownloadManager.create();

    private DownloadChapterUtil() {
    }

    public static DownloadChapterUtil create() {
        return new DownloadChapterUtil();
    }

    /** Asks for the book's content information (and its chapter), stored when it arrives. */
    public void applyContentInfo(DownloadItem data) {
        if (data != null) {
            manager.downloadCatalog(data);
        }
    }

    /** Asks for the chapter's file information, stored when it arrives. */
    public void applyFileInfo(DownloadItem data) {
        if (data != null) {
            manager.startDownload(data);
        }
    }
}
