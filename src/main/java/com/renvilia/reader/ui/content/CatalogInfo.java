/*
 * Holds one parsed catalog response: a type string and a list of blocks, filled either by
 * replacing the whole list or by adding blocks one at a time.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class CatalogInfo
{
	
	private String catalogType;               /*栏目类型*/
	private ArrayList<CatalogInfo_Block> mCatalogInfoBlockList; /*栏目块列表*/
		 
	public CatalogInfo()
	{
		
	}

	/**
	 * @param type String,栏目类型
	 * @return 设置栏目类型
	 */
	public void setCatalogType(String type)
	{
		this.catalogType = type;
	}
	
	/**
	 * @param CatalogInfoBlockList ArrayList<CatalogInfo_Block>,栏目块列表
	 * @return 设置栏目块列表
	 */
	public void setCatalogInfoBlockList(ArrayList<CatalogInfo_Block> CatalogInfoBlockList)
	{
		this.mCatalogInfoBlockList = CatalogInfoBlockList;
	}
	
	/**
	 * @param CatalogInfoBlock CatalogInfo_Block,栏目块结构
	 * @return 设置栏目块列表
	 */
	public void addCatalogInfoBlock( CatalogInfo_Block CatalogInfoBlock )
	{
		if( CatalogInfoBlock != null )
		{
			// The list starts out null, so the first non-null block creates it; a null block is
			// ignored, and the list stays null if nothing was added before.
			if( mCatalogInfoBlockList == null )
			{
				mCatalogInfoBlockList = new ArrayList<CatalogInfo_Block>();
			}
			this.mCatalogInfoBlockList.add( CatalogInfoBlock );
		}
	}
	
	/**
	 * @return 返回栏目类型
	 */
	public String getCatalogType()
	{
		return this.catalogType;
	}
	
	/**
	 * @return 返回栏目块列表
	 */
	public ArrayList<CatalogInfo_Block> getCatalogInfoBlockList()
	{
		return this.mCatalogInfoBlockList;
	}
	
}
