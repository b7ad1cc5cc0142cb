/*
 * Base of the block types; bodyTag holds the kind, and orderNum stays 0 until setOrderNum.
 */
package com.obletec.bplusc.reader.paper;

public class ContentBlock {

	public enum BlockType {
		paragraph, img, imggroup,video,audio
	}

	protected int orderNum; // default is 0
	public BlockType bodyTag;

	public final void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
