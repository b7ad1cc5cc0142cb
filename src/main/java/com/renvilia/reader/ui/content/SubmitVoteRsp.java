/*
 * Holds the content id and the flower and egg counts read by SubmitVoteRsp_XMLDataParser.
 */
package com.renvilia.reader.ui.content;

/**
 * 提交评论并且获取评价鸡蛋和鲜花数量
 *
 */
public class SubmitVoteRsp {
	String contentID;
	int flowerValue;
	int eggValue;
	
	public void setContentID(String data) {
		this.contentID = data;
	}
	
	public void setFlowerValue(int data) {
		this.flowerValue = data;
	}
	
	public void setEggValue(int data) {
		this.eggValue = data;
	}
	
	public String getContentID() {
		return this.contentID;
	}
	
	public int getFlowerValue() {
		return this.flowerValue;
	}
	
	public int getEggValue() {
		return this.eggValue;
	}

}
