/*
 * Holds one ranking period, with an ID and a display name, together with the RankContent entries
 * ranked within it, which XMLDataParser_Rank adds in document order.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class RankTime
{

	private String rankTimeID;
	
	private String rankTimeName;
	
	private ArrayList<RankContent> mRankContentList;

	public String getRankTimeID()
	{
		return rankTimeID;
	}

	public void setRankTimeID(String rankTimeID)
	{
		this.rankTimeID = rankTimeID;
	}

	public String getRankTimeName()
	{
		return rankTimeName;
	}

	public void setRankTimeName(String rankTimeName)
	{
		this.rankTimeName = rankTimeName;
	}

	public ArrayList<RankContent> getRankContentList()
	{
		return mRankContentList;
	}

	public void setRankContentList(ArrayList<RankContent> RankContentList)
	{
		this.mRankContentList = RankContentList;
	}
	
	/**
	 * Null entries are dropped, and the list is created only when the first real entry arrives, so
	 * a period with none returns null.
	 */
	public void addRankContentList(RankContent rankContent)
	{
		if (rankContent != null)
		{
			if (mRankContentList == null)
			{
				mRankContentList = new ArrayList<RankContent>();
			}
			this.mRankContentList.add(rankContent);
		}
	}
	
}
