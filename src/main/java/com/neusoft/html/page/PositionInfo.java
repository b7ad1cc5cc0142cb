/*
 * Mutable record of a text position: offsets, line index, content length, word count, page number,
 * text and height, plus layout locations used when a selection spans pages. Each field is read and
 * written through plain getters and setters with no checks between them.
 */
package com.neusoft.html.page;

/** 位置信息 */
public final class PositionInfo{
	
	/** 起始位置 */
	private int startOffset;
	
	/** 结束位置 */
	private int endOffset;
	
	/** 行索引 */
	private int lineIndex;
	
	/** 正文长度 */
	private int contentLength;
	
	/** 正文词数 */
	private int wordCount;
	
	/** 页码 */
	private int pageNumber;
	
	/** 文字 */
	private String text;

	/** 高度 */
	private int height;
	
	/** 是否可见 */
	@SuppressWarnings("unused")
	private boolean visible;
	
	/**
	 * 构造器
	 * @param start 起始位置
	 * @param end 结束位置
	 * @param cl 正文长度
	 * @param wc 正文词数
	 * @param txt 文字
	 */
	public PositionInfo(int start, int end, int cl, int wc, String txt) {
		// Line index, page number, height and both locations are not set here and stay 0 until
		// their setters run.
		this.startOffset = start;
		this.endOffset = end;
		this.contentLength = cl;
		this.wordCount = wc;
		this.text = txt;
	}

	/** 起始和结束在版面中的位置 (跨页划选时合并) */
	private int startLocation;
	private int endLocation;

	public final int getStartLocation() {
		return startLocation;
	}

	public final void setStartLocation(int startLocation) {
		this.startLocation = startLocation;
	}

	public final int getEndLocation() {
		return endLocation;
	}

	public final void setEndLocation(int endLocation) {
		this.endLocation = endLocation;
	}

	/** 获取起始位置 */
	public final int getStartOffset() {
		return startOffset;
	}

	/** 设置起始位置 */
	public final void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	/** 设置文字 */
	public final void setText(String text) {
		this.text = text;
	}

	/** 设置是否可见 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** 获取结束位置 */
	public final int getEndOffset() {
		return endOffset;
	}

	/** 设置结束位置 */
	public final void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	/** 获取行索引 */
	public final int getLineIndex() {
		return lineIndex;
	}

	/** 设置行索引 */
	public final void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	/** 获取正文长度 */
	public final int getContentLength() {
		return contentLength;
	}

	/** 设置正文长度 */
	public final void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	/** 获取正文词数 */
	public final int getWordCount() {
		return wordCount;
	}

	/** 设置正文词数 */
	public final void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	/** 获取页码 */
	public final int getPageNumber() {
		return pageNumber;
	}

	/** 设置页码 */
	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/** 获取文字 */
	public final String getText(){
		return this.text;
	}

	/**
	 * Height, like the other int fields, takes any value; no range is checked.
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getHeight() {
		return height;
	}
}
