package com.neusoft.html.page;

/**
 * 文本数据项
 */
final public class TextChunk {

	/** 文字 */
	public String text;

	/** 所在位置 */
	public int offset;

	/** 索引 */
	public int index;
	
	/** 是否被高亮 */
	public boolean highlighted = false;
	
	/**
	 * 构造器
	 * @param txt 文字
	 * @param off 所在位置
	 * @param idx 索引
	 */
	public TextChunk(String txt, int off, int idx) {
		this.text = txt;
		this.offset = off;
		this.index = idx;
	}
	
	/**
	 * 构造器
	 * @param txt 文字
	 * @param off 所在位置
	 */
	public TextChunk(String txt, int off) {
		this.text = txt;
		this.offset = off;
		// This form always marks the chunk highlighted, with index fixed at 0.
		this.index = 0;
		this.highlighted = true;
	}
}
