package com.neusoft.html.page;

import java.util.ArrayList;
import java.util.List;

/** tts tag */
final public class TtsTag {

	/** 开始位置 */
	public int startOffset;

	/** 结束位置 */
	public int endOffset;

	/** tag名称 */
	public String tag;

	/** tts值 */
	public String ttsValue;

	/** 父节点 */
	private TtsTag parent = null;

	/** 孩子节点 */
	private List children;

	/**
	 * 构造器
	 * @param start 起始位置
	 * @param end 结束位置
	 */
	public TtsTag(int start, int end) {
		this.startOffset = start;
		this.endOffset = end;
	}
	
	/**
	 * 构造器
	 * @param p 父节点
	 * @param t tag名称
	 * @param v tts值
	 * @param start 起始位置
	 * @param end 结束位置
	 */
	public TtsTag(TtsTag p, String t, String v, int start, int end) {
		this.parent = p;
		this.tag = t;
		this.ttsValue = v;
		this.startOffset = start;
		this.endOffset = end;
	}

	/** 获取孩子节点 */
	public final List getChildren() {
		// Null until the first addChild; callers check for null.
		return children;
	}
	
	/**
	 * 添加孩子节点
	 * @param c 孩子节点
	 */
	public final void addChild(TtsTag c) {
		// Created lazily, so leaf tags hold no list.
		if (children == null) {
			children = new ArrayList();
		}
		// Does not set the child's parent; that comes only from the five-argument constructor.
		children.add(c);
	}
}
