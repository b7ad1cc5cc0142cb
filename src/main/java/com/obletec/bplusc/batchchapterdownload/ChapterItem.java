/*
 * Holds one chapter's display and download data: title, price and price status, download state and
 * path, and the selection flag that the adapter's checkboxes toggle. Status values are kept as
 * strings, so callers compare them with equals against "0" and "1", and a null download state has
 * its own meaning. New items start unselected and downloadable, and disableDownload only ever
 * turns the downloadable flag off.
 */
package com.obletec.bplusc.batchchapterdownload;

/**
 * 章节基本类
 * 
 *
 */
public final class ChapterItem {

	/**
	 * 章节标题
	 */
	private String title;

	private String subtitle;

	/**
	 * 表示章节是否已经选中待下载
	 */
	private boolean selected;

	private float price;

	private String chapterId;

	/**
	 * 1表示已经下载成功
	 * 0表示下载失败
	 * null 表示正在下载
	 */
	private String downloadState;

	private String extra;

	private String sourceUrl;

	private String downloadPath;

	/**
	 * 价格状态
	 * 0免费
	 * 1已订购
	 */
	private String priceStatus;

	/**
	 * In the adapter, only toggleGroupSelection reads this. Chapters with it false are skipped by
	 * select-all but can still be toggled one at a time.
	 */
	private boolean downloadable = true;

	public ChapterItem() {
		this.selected = false;
	}

	/**
	 * 判定是否选中
	 * 
	 * @return true表示该章已经勾选，false表示没有勾选
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * 设置章节选中或者没选中
	 * @param selected
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 点击勾选按钮后修改状态
	 * @return 返回最新的选中状态
	 */
	public final boolean toggleSelected() {
		// Returns the new value so VolumeItem.toggleChapter can move its selected count in the
		// same call.
		this.selected = this.selected ? false : true;
		return this.selected;
	}

	public final void setPrice(float price) {
		this.price = price;
	}

	public final float getPrice() {
		return price;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDownloadState() {
		return downloadState;
	}

	public final void setDownloadState(String downloadState) {
		// Accepts null, which the adapter and VolumeItem treat as a download in progress and count
		// as locked.
		this.downloadState = downloadState;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public final String getDownloadPath() {
		return downloadPath;
	}

	public final void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public final String getPriceStatus() {
		return priceStatus;
	}

	public final void setPriceStatus(String priceStatus) {
		// Any value other than "0" or "1", including null, makes the adapter show an empty price
		// badge.
		this.priceStatus = priceStatus;
	}

	/**
	 * 定义章节是否可下载
	 * @return
	 */
	public final boolean isDownloadable() {
		return this.downloadable;
	}

	/**
	 * 设置不可下载
	 */
	public final void disableDownload() {
		this.downloadable = false;
	}


	/** 价格文本，单位为分 */
	private String priceText;
	/** 章节订购标记："0" 可下载，"1" 或 null 表示已下载 */
	private String chapterOrderSeq;
	private String volumeName;

	public final String getPriceText() {
		return priceText;
	}

	public final void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	public final String getChapterOrderSeq() {
		return chapterOrderSeq;
	}

	public final void setChapterOrderSeq(String chapterOrderSeq) {
		this.chapterOrderSeq = chapterOrderSeq;
	}

	public final void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

}
