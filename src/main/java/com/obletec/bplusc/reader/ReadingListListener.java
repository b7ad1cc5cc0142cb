/*
 * Contract for a reading list that can add, remove and clear chapter download entries.
 */
package com.obletec.bplusc.reader;

/**
 * 阅读列表接口
 */
public interface ReadingListListener {

	/**
	 * 把指定条目加入到阅读列表中
	 */
	public void add(ChapterDownloadParams chapterDownloadParams);

	public void remove(ChapterDownloadParams chapterDownloadParams);

	public void clear();
}
