/*
 * Holds one named block of a physical item's page, such as a ranking or recommendation list, with
 * its entries kept as PhysicalContentInfo_BlockContent objects. PhysicalContentInfo keeps a list
 * of these.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class PhysicalContentInfo_Block {
	
	/**块名称*/
	private String blockName;
	/**块内容列表**/
	ArrayList<PhysicalContentInfo_BlockContent> mBlockContentList;
	
	public void setBlockName(String data)
	{
		blockName=data;
	}
	public void setBlockContentList(ArrayList<PhysicalContentInfo_BlockContent> list)
	{
		mBlockContentList=list;
	}
	
	/**
	 * Skips null entries and creates the list on the first add. setBlockContentList replaces the
	 * list outright.
	 */
	public void addBlockContent(PhysicalContentInfo_BlockContent data)
	{
		if(data!=null)
		{
			if(mBlockContentList==null)
				mBlockContentList=new ArrayList<PhysicalContentInfo_BlockContent>();
			mBlockContentList.add(data);
		}
	}
	
	
	public String getBlockName()
	{
		return blockName;
	}
	public ArrayList<PhysicalContentInfo_BlockContent> getBlockContentList()
	{
		return mBlockContentList;
	}

}
