package com.obletec.bplusc.database.entity;

import com.obletec.utils.database.framework.entity.ChapterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A download of the web pages: a book with its chapters, or a package from the app center with
 * its size and local file. status follows the download records: 3 once everything finished.
 */
public class BookInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contentId;

    public String packageName;

    public String downloadUrl;

    public String localPath;

    public String totalSize;

    public int downloadSize;

    public int status;

    /** The chapters downloaded or queued. */
    public List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

    /** The chapters still to download. */
    public List<ChapterInfo> waitingList = new ArrayList<ChapterInfo>();
}
