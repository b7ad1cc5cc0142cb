/*
 * Groups a volume's title, summary code and chapter list with counters derived from those
 * chapters. setChapters must run before the selection methods, since toggleSelectAll and
 * toggleChapter dereference the list. setChapters computes the counters. After that, only
 * selectedCount changes, through toggleChapter, toggleSelectAll or setSelectedCount, and the rest
 * keep their values until the next setChapters call.
 */
package com.obletec.bplusc.batchchapterdownload;

import java.util.ArrayList;

/**
 * 卷添加的类集合的说明：分卷表示的是图书的分部分卷的信息，分别存储了卷的标题，以及章节列表
 * 
 *
 */
public final class VolumeItem {

	/**
	 * 卷标题
	 */
	private String title;

	/**
	 * 卷的状态摘要，如 free、ordered、downloaded
	 */
	private String summary;

	private ArrayList<ChapterItem> chapters;

	/**
	 * 标记卷是不是已经全选
	 */
	private boolean selectAll;

	/**
	 * 记录卷选中的章节个数
	 */
	private int selectedCount;

	/**
	 * 卷中包含的章节中免费的章节数
	 */
	private int freeCount;

	/**
	 * 卷中包含的章节中已经订购的章节数
	 */
	private int orderedCount;

	/**
	 * 已下载或正在下载的章节个数，这些章节无法勾选下载
	 */
	private int lockedCount;

	/**
	 * 卷中包含的章节中已经下载过的章节数量
	 */
	private int downloadedCount;

	/**
	 * 卷支持勾选，（即类型为分卷的情况下是否可以勾选）
	 */
	private boolean checkable;

	public VolumeItem() {
		this.selectAll = false;
		// Volumes start checkable, and disableCheckable only turns this off. The adapter then
		// hides the volume checkbox.
		checkable = true;
	}

	public final boolean isSelectAll() {
		return selectAll;
	}

	/**
	 * 是否全部选中（所有章节都被选中，且没有已下载或正在下载的章节）
	 * @return
	 */
	public final boolean isCompletelySelected() {

		// Needs every chapter selected and none locked. For example, 8 chapters with all 8
		// selected but 1 still downloading gives false.
		return chapters != null && selectedCount == chapters.size()
				&& lockedCount == 0;
	}

	public final void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final ArrayList<ChapterItem> getChapters() {
		return chapters;
	}

	/**
	 * Reads the list size immediately, so a null list throws. With needStat false the counters are
	 * not reset and the new chapters add onto the old values. For example, two calls with 5 free
	 * chapters each leave freeCount at 10.
	 */
	public final void setChapters(ArrayList<ChapterItem> chapters,
			boolean needStat) {
		this.chapters = chapters;
		int count = chapters.size();
		if (needStat) {
			lockedCount = 0;
			selectedCount = 0;
			freeCount = 0;
			downloadedCount = 0;
			orderedCount = 0;
		}

		if (count > 0) {
			for (int i = 0; i < count; ++i) {
				ChapterItem chapter = chapters.get(i);
				if (chapter.isSelected()) {
					selectedCount++;
				}
				if ("0".equals(chapter.getPriceStatus())) { // 免费
					freeCount++;
				}
				// Locked covers both downloaded ("1") and in-progress (null) chapters, so a
				// downloaded chapter increments both lockedCount and downloadedCount.
				if ("1".equals(chapter.getDownloadState())
						|| chapter.getDownloadState() == null) {
					lockedCount++;
				}
				if ("1".equals(chapter.getDownloadState())) { // 已经下载
					downloadedCount++;
				}
				if ("1".equals(chapter.getPriceStatus())) { // 已经定购
					orderedCount++;
				}

			}
		}
	}

	/**
	 * 切换全选或者非全选的状态
	 */
	public final void toggleSelectAll() {
		selectAll = selectAll ? false : true;
		if (selectAll) {
			// Turning on sets the count to the chapters that are not locked. For example, 12
			// chapters with 4 locked gives 8. Turning off sets it to 0. Chapter flags are not
			// touched here; the adapter's loop updates them afterwards.
			selectedCount = chapters.size() - lockedCount;
		} else {
			selectedCount = 0;
		}
	}

	public final int getSelectedCount() {
		return selectedCount;
	}

	public final void setSelectedCount(int selecctedCount) {
		this.selectedCount = selecctedCount;
	}

	public final int getFreeCount() {
		return freeCount;
	}

	public final int getLockedCount() {
		return lockedCount;
	}

	public final int getDownloadedCount() {
		return downloadedCount;
	}

	public final int getOrderedCount() {
		return orderedCount;
	}

	public final boolean isCheckable() {
		return checkable;
	}

	public final void disableCheckable() {
		this.checkable = false;
	}

	/**
	 * 修改选中的章节
	 * @param index
	 * @return
	 */
	public final boolean toggleChapter(int index) {
		// Moves selectedCount by one in the direction of the chapter's new flag. The index must be
		// within the chapter list, and the list must have been set.
		ChapterItem chapter = chapters.get(index);
		boolean selected = chapter.toggleSelected();
		if (selected) {
			++selectedCount;
		} else {
			--selectedCount;
		}
		return selected;
	}


	/** 分段模式：整组选中时以"首章-末章"区间提交 */
	private boolean sectionMode;

	public final boolean isSectionMode() {
		return sectionMode;
	}

}
