/*
 * Serializable holder for one ranking: its name and an ordered list of RankTime periods, which can
 * be set as a whole or grown one entry at a time.
 */
package com.renvilia.reader.ui.content;

import java.io.Serializable;
import java.util.ArrayList;

public class Rank implements Serializable
{
	/**
	 * make serialVersionUID constant to avoid the UID changed because of re-compile at any time
	 */
	private static final long serialVersionUID = 1953852446245484589L;

	private String mRankName;
	
	private ArrayList<RankTime> mRankTimeList;

	public String getRankName()
	{
		return mRankName;
	}

	public void setRankName(String rankName)
	{
		this.mRankName = rankName;
	}

	public ArrayList<RankTime> getRankTimeList()
	{
		return mRankTimeList;
	}

	public void setRankTimeList(ArrayList<RankTime> RankTimeList)
	{
		this.mRankTimeList = RankTimeList;
	}
	
	/**
	 * Ignores null. The list is created on the first non-null add, so it stays null until then.
	 */
	public void addRankTimeList(RankTime rankTime)
	{
		if (rankTime != null)
		{
			if (mRankTimeList == null)
			{
				mRankTimeList = new ArrayList<RankTime>();
			}
			this.mRankTimeList.add(rankTime);
		}
	}
	
}
