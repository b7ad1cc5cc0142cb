package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class PhysicalContentInfo {
	
	/**实物id*/
	private String contentID;
	/**实物名称*/
	private String  contentName;
	/**作者名称*/
	private String authorName;
	/**描述*/
	private String description;
	/**短推荐语*/
	private String shortRecommend;
	/**长推荐语*/
	private String longRecommend;
	/** 大图，以Json字符串的形式表示，如果没有，字符串为null */
	private String bigLogo;
	/** 小图，以Json字符串的形式表示，如果没有，字符串为null */
	private String smallLogo;
	/**包月期限后收费说明*/
	private String physicalChargeDesc;
	/** 内容所有章节总数*/
	private int totalChapterCount;
	/**实物图版本信息列表**/
	private  ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList;
	
	/**版权信息**/
	private PhysicalContentInfo_Copyright mCopyright;
	/**排行和推荐列表**/
	private ArrayList<PhysicalContentInfo_Block> mBlockList;
	/**内容价格列表**/
	private ArrayList<PhysicalContentInfo_CpPrice> mPriceList;
	
	
	public void setContentID(String data)
	{
		contentID=data;
	}
	public void setContentName(String data)
	{
		contentName=data;
	}
	public void setAuthorName(String data)
	{
		authorName=data;
	}
	public void setDescription(String data)
	{
		description=data;
	}
	public void setShortRecommend(String data)
	{
		shortRecommend=data;
	}
	public void setLongRecommend(String data)
	{
		longRecommend=data;
	}
	public void setBigLogo(String data)
	{
		bigLogo=data;
	}
	public void setSmallLogo(String data)
	{
		smallLogo=data;
	}
	public void setPhysicalChargeDesc(String data)
	{
		physicalChargeDesc=data;
	}
	/**
	 * No range is checked; any int the caller passes, negative included, is stored.
	 */
	public void setTotalChapterCount(int data)
	{
		totalChapterCount=data;
	}
	
	/**
	 * Stores the caller's list itself, not a copy. Passing null clears the field, and the next add
	 * then starts a new list.
	 */
	public void setVolumnInfoList(ArrayList<ChapterListRsp_VolumnInfo> list)
	{
		mVolumnInfoList=list;
	}
	
	/**
	 * Null entries are skipped, and the list is created on the first non-null add.
	 * getVolumnInfoList therefore stays null until something is added or set.
	 */
	public void addVolumnInfo(ChapterListRsp_VolumnInfo data)
	{
		if(data!=null)
		{
			if(mVolumnInfoList==null)
				mVolumnInfoList=new ArrayList<ChapterListRsp_VolumnInfo>();
			
			mVolumnInfoList.add(data);
		}
	}
	
	public void setCopyright(PhysicalContentInfo_Copyright data)
	{
		mCopyright=data;
	}
	
	public void setBlockList(ArrayList<PhysicalContentInfo_Block> list)
	{
		mBlockList=list;
	}
	
	/**
	 * Same rule as addVolumnInfo: null entries are skipped, and the block list is made on first
	 * use.
	 */
	public void addBlock(PhysicalContentInfo_Block data)
	{
		if(data!=null)
		{
			if(mBlockList==null)
				mBlockList=new ArrayList<PhysicalContentInfo_Block>();
			
			mBlockList.add(data);
		}
	}
	
	public void setPriceList(ArrayList<PhysicalContentInfo_CpPrice> list)
	{
		mPriceList=list;
	}
	
	/**
	 * Same rule for prices: null entries are skipped, and the price list is made on the first
	 * non-null add.
	 */
	public void addCpPrice(PhysicalContentInfo_CpPrice data)
	{
		if(data!=null)
		{
			if(mPriceList==null)
				mPriceList=new ArrayList<PhysicalContentInfo_CpPrice>();
			mPriceList.add(data);
		}
	}
	
	
	
	public String getContentID()
	{
		return contentID;
	}
	public String getContentName()
	{
		return contentName;
	}
	public String getAuthorName()
	{
		return authorName;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getShortRecommend()
	{
		return shortRecommend;
	}
	public String getLongRecommend()
	{
		return longRecommend;
	}
	
	public String getBigLogo()
	{
		return bigLogo;
	}
	
	public String getSmallLogo()
	{
		return smallLogo;
	}
	
	public String getPhysicalChargeDesc()
	{
		return physicalChargeDesc;
	}
	
	public int getTotalChapterCount()
	{
		return totalChapterCount;
	}
	
	
	/**
	 * Returns null when nothing was set or added, so a caller iterating it must check first.
	 */
	public ArrayList<ChapterListRsp_VolumnInfo> getVolumnInfoList()
	{
		return mVolumnInfoList;
	}
	
	public PhysicalContentInfo_Copyright getCopyright()
	{
		return mCopyright;
	}
	
	public ArrayList<PhysicalContentInfo_Block> getBlockList()
	{
		return mBlockList;
	}
	
	public ArrayList<PhysicalContentInfo_CpPrice> getPriceList()
	{
		return mPriceList;
	}
	

}
