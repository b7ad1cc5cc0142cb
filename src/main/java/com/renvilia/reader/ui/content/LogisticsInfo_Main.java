/*
 * Holds a logistics result: the provider's order id and name plus a list of tracking entries,
 * filled by the logistics parser.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class LogisticsInfo_Main {
	private ArrayList<Logistics_Info> mBlockList;
	private String cpOrderId;
	private String cpName;
	
	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public ArrayList<Logistics_Info> getmBlockList() {
		return mBlockList;
	}

	public void setmBlockList(ArrayList<Logistics_Info> mBlockList) {
		this.mBlockList = mBlockList;
	}

	/**
	 * Null blocks are ignored and the list is created on the first non-null add, so the getter
	 * returns null until something is set or added.
	 */
	public void addBlock(Logistics_Info block) {
		if(block != null) {
			if(mBlockList == null) {
				mBlockList = new ArrayList<Logistics_Info>();
			}
			mBlockList.add(block);
		}
	}

}
