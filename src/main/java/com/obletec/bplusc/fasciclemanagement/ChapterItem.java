/*
 * Data record for one chapter in the catalog and download lists. It holds the chapter name, free
 * flag, selection flag and a numeric download status that the grid adapter reads to pick icons and
 * colours.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.utils.DownloadTypes;

public final class ChapterItem
{
  int chapterIndex;
  /** 章节序号 (第几话, 从 1 起), 下载数据以它找回章节 */
  public int orderNum;
  public String chapterId;
  public String chapterName;
  public boolean isFree;
  public boolean isSelected;
  /**
   * Download state code: 0 as created, 1 starting, 2 paused, 3 any other state, 4 finished, 5
   * waiting; isDownloaded tests for 4.
   */
  public int downloadStatus;
  public int chapterSize;
  public int progress;
  public String contentId;
  public int wordCount;
  public int lastReadOffset = -1;
  /** 已下载记录列表中的位置 */
  public int downloadIndex;
  /** 已下载章节的本地路径 */
  public String filePath;
  public String bookId;

  public final boolean isDownloaded()
  {
    return this.downloadStatus == 4;
  }

  public final void setStatusFromDownloadState(int state)
  {
    // The state is compared with enum ordinals, so it must come from DownloadState.ordinal(). Any
    // unlisted or unknown value becomes 3.
    if (state == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
      this.downloadStatus = 4;
    else if (state == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal())
      this.downloadStatus = 1;
    else if (state == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal())
      this.downloadStatus = 5;
    else if (state == DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal())
      this.downloadStatus = 2;
    else
      this.downloadStatus = 3;
  }
}
