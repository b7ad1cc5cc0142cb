/*
 * Holds one paragraph piece's text with its start and end in the data, fixed at construction, plus
 * two flags telling whether the piece begins at the paragraph head and reaches its end. The flags
 * start false and change only through their setters; toString shows the text and flags but not the
 * offsets.
 */
package com.neusoft.html.page;

/** 段落类 */
public class ParagraphEntry {

	// DSC:数据起点偏移
	private int startInData = 0;
	private int endInData = 0;
	private String content;
	private boolean fromParaHead;
	private boolean toParaEnd;

	public ParagraphEntry(String content , int start , int end) {
		this.content = content;
		this.startInData = start;
		this.endInData = end;
	}

	/**
	 * @return the content
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * @param mIsFromParaHead
	 *            the mIsFromParaHead to set
	 */
	public final void setFromParaHead(boolean mIsFromParaHead) {
		this.fromParaHead = mIsFromParaHead;
	}

	/**
	 * @param mIsToParaEnd
	 *            the mIsToParaEnd to set
	 */
	public final void setToParaEnd(boolean mIsToParaEnd) {
		this.toParaEnd = mIsToParaEnd;
	}

	public final boolean isFromParaHead() {
		return fromParaHead;
	}

	public final boolean isToParaEnd() {
		return toParaEnd;
	}

	public final int getStartInData() {
		return startInData;
	}
	
	public final int getEndInData() {
		return endInData;
	}

	@Override
	public String toString() {
		return "ParagraphEntry[mContent = " + content + ", mIsFromParaHead = "
				+ fromParaHead + ", mIsToParaEnd = " + toParaEnd + "]";
	}
}
