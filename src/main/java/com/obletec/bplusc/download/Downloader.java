package com.obletec.bplusc.download;

import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter downloads that a catalog page starts: each chapter's information is asked for
 * through a ChapterDownloadManager; release forgets the chapters when the page closes.
 */
public class Downloader {

    private final List<DownloadItem> started = new ArrayList<DownloadItem>();
    private boolean released = false;

    /** Starts downloading a chapter; nothing happens after release. */
    public void download(DownloadItem chapter) {
        if (released || chapter == null) {
            return;
        }
        started.add(chapter);
        ChapterDownloadManager.create().startDownload(chapter);
    }

    /** The chapters started so far. */
    public List<DownloadItem> getStarted() {
        return new ArrayList<DownloadItem>(started);
    }

    public void release() {
        released = true;
        started.clear();
    }
}
