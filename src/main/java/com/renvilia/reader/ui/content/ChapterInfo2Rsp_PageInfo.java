/*
 * Holds one page entry of a chapter: its order, offset and count, each an int that is 0 until set.
 */
package com.renvilia.reader.ui.content;

public class ChapterInfo2Rsp_PageInfo {
	private int order;
	private int offset;
	private int count;
	
	public void setOrder(int data){
		order = data;
	}
	
	public void setOffset(int data){
		offset = data;
	}
	
	public void setCount(int data){
		count = data;
	}
	
	public int getOrder(){
		return order;
	}
	
	public int getOffset(){
		return offset;
	}
	
	public int getCount(){
		return count;
	}
}
