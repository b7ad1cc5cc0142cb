/*
 * For one channel id, collects the catalogs, rank times and rank types from a GetRankMetadataRsp
 * response into a RankMetadataInfo. getRankMetadataInfo walks every Channel element and skips
 * those whose channelID differs from the argument. For a match it builds three lists and drops any
 * entry that lacks an id, or, for rank types, a rankType. Each rank type carries its own list of
 * RanktimeInfo. A list is handed to the result only when it is non-empty. The document must be set
 * through the constructor or setMDoc first.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class XMLDataParser_RankMetadata {
	private String Tag = "XMLDataParser";
	private XML.Doc mDoc;
	private XML.Doc.Element element;
	/**
	 * Replaced by a new object on each getRankMetadataInfo call, and that object is the one
	 * returned.
	 */
	private RankMetadataInfo RankMetadataInfo;

	public XMLDataParser_RankMetadata() {
	}

	public XMLDataParser_RankMetadata(XML.Doc mDoc) {
		this.mDoc = mDoc;
	}

	public XML.Doc getMDoc() {
		return mDoc;
	}

	public void setMDoc(XML.Doc mDoc) {
		this.mDoc = mDoc;
	}

	public RankMetadataInfo getRankMetadataInfo(String chanel) {
		try {

			// A fresh result on each call, so a missing channel list or a failure returns this new
			// object rather than the previous call's result.
			RankMetadataInfo = new RankMetadataInfo();
			// Declared outside the channel loop. If several channels carry the requested id, their
			// entries collect into the same lists.
			ArrayList<RanktimeInfo> mRanktimeList=null;
			ArrayList<RankTypeInfo> mRankTypeList=null;
			ArrayList<RankcatalogInfo> mRankcatalogList=null;
			ArrayList<RanktimeInfo> mRankTypetimeList=null;
			ArrayList<XML.Doc.Element> mListchanel = mDoc
					.get("Response.GetRankMetadataRsp.ChannelList.Channel");
			 if (null == mListchanel) {
			 return RankMetadataInfo; 
			 }	
			for (int n = 0; n < mListchanel.size(); n++) {
				XML.Doc.Element mList = mListchanel.get(n);

				// channelID is required: a channel without it throws, the catch ends the whole
				// search, and the result built so far is returned. A null chanel throws at the
				// equals below, with the same outcome.
				String channelID = mList.get("channelID").get(0).getValue();

				ArrayList<XML.Doc.Element> mCatalogList = mList
						.get("CatalogList.CatalogInfo");
				ArrayList<XML.Doc.Element> mTimelist = mList
						.get("RankTimeList.RankTime");
				ArrayList<XML.Doc.Element> mRankTypelist = mList
						.get("RankList.Rank");

				if (chanel.equals(channelID)) {
					
					if (null != mCatalogList && mCatalogList.size() > 0) {
						for (int i = 0; i < mCatalogList.size(); i++) {
							RankcatalogInfo Rankcatalog = new RankcatalogInfo();	
							element = mCatalogList.get(i);
							ArrayList<XML.Doc.Element> mSubList = element
									.get("catalogID");
							if (null != mSubList && mSubList.size() > 0)
								if (null != mSubList.get(0).getValue()) {
									Rankcatalog.setMRankcatalog(mSubList.get(0).getValue());
								}
							mSubList = element.get("catalogName");
							if (null != mSubList && mSubList.size() > 0)
								if (null != mSubList.get(0).getValue()) {
									Rankcatalog.setMcatalogName(mSubList.get(0).getValue());
								}
							mSubList = element.get("catalogGrade");
							if (null != mSubList && mSubList.size() > 0)
								if (null != mSubList.get(0).getValue()) {
									Rankcatalog.setMRankcatalogGrade(mSubList.get(0).getValue());
								}
							// A catalog is kept only when getMRankcatalogID() is non-null, and the
							// list is created lazily on the first one kept.
							if (Rankcatalog!=null &&null!=Rankcatalog.getMRankcatalogID()) {			
								if(null==mRankcatalogList){
									mRankcatalogList=new ArrayList<RankcatalogInfo>();
								}
								mRankcatalogList.add(Rankcatalog);
							}		
						}
					}

					if (null != mTimelist && mTimelist.size() > 0) {
						for (int i = 0; i < mTimelist.size(); i++) {
							RanktimeInfo mRanktimeInfo = new RanktimeInfo();
							element = mTimelist.get(i);
							ArrayList<XML.Doc.Element> mSubList = element
									.get("rankTimeID");
							if (null != mSubList && mSubList.size() > 0) {
								mRanktimeInfo.setmRanktimeID(mSubList.get(0)
										.getValue());
							}
							mSubList = element.get("rankTimeName");
							if (null != mSubList && mSubList.size() > 0) {
								mRanktimeInfo.setmRanktimeName(mSubList.get(0)
										.getValue());
							}
							// A time is kept only when it has an id. For example, of two RankTime
							// elements where the second lacks rankTimeID, only the first is added.
							if(mRanktimeInfo!=null&&null!=mRanktimeInfo.getmRanktimeID()){
								if(null==mRanktimeList){
									mRanktimeList=new ArrayList<RanktimeInfo>();
								}
								mRanktimeList.add(mRanktimeInfo);
							}			
						}
					}
					if (null != mRankTypelist && mRankTypelist.size() > 0) {
						for (int i = 0; i < mRankTypelist.size(); i++) {
							RankTypeInfo mRankTypeInfo = new RankTypeInfo();
							// Created before the nested loop and replaced after each RankTime, so
							// every entry added to the time list is a separate object.
							RanktimeInfo mRanktimeInfo=new RanktimeInfo();
							element = mRankTypelist.get(i);
							ArrayList<XML.Doc.Element> mSubList = element
									.get("rankType");
							if (null != mSubList && mSubList.size() > 0) {
								mRankTypeInfo.setMRankType(mSubList.get(0)
										.getValue());
							}
							mSubList = element.get("rankName");
							if (null != mSubList && mSubList.size() > 0) {
								mRankTypeInfo.setMRankName(mSubList.get(0)
										.getValue());
							}
							mSubList = element.get("RankTimeList.RankTime");
							if (null != mSubList && mSubList.size() > 0) {
								// kept apart from mSubList, which is reused for each entry's fields
								ArrayList<XML.Doc.Element> mRankTimeElements = mSubList;
								int RankTimeSize=mRankTimeElements.size();
								for(int m=0;m<RankTimeSize;m++){
								element=mRankTimeElements.get(m);		
								mSubList = element.get("rankTimeID");
								if (null != mSubList && mSubList.size() > 0)
									if (null != mSubList.get(0).getValue()) {
										mRanktimeInfo.setmRanktimeID(mSubList.get(0).getValue());
									}
								mSubList = element.get("rankTimeName");
								if (null != mSubList && mSubList.size() > 0)
									if (null != mSubList.get(0).getValue()) {
										mRanktimeInfo.setmRanktimeName(mSubList.get(0).getValue());
									}
								if (mRanktimeInfo!=null &&null!=mRanktimeInfo.getmRanktimeID()) {
									if(null==mRankTypetimeList){
										mRankTypetimeList=new ArrayList<RanktimeInfo>();
									}
									
									mRankTypetimeList.add(mRanktimeInfo);
								}	
								// Without this fresh object, the next RankTime would overwrite the
								// entry just added, and the list would hold one object several
								// times.
								mRanktimeInfo=new RanktimeInfo();
								}
								// A rank type with no time entries that have an id never has
								// setmRankTime called.
								if(null!=mRankTypetimeList&&mRankTypetimeList.size()>0){
									mRankTypeInfo.setmRankTime(mRankTypetimeList);
								}
							}
							if(mRankTypeInfo!=null&&null!=mRankTypeInfo.getMRankType()){		
								if(null==mRankTypeList){
									mRankTypeList=new ArrayList<RankTypeInfo>();
								}
								mRankTypeList.add(mRankTypeInfo);
							}
							// Reset so that the next rank type starts a new list instead of
							// appending to this one, which the previous type already holds by
							// reference.
							mRankTypetimeList=null;
						}
					}
					// Only the element lists read for this channel are cleared; the lists of
					// parsed objects built above are separate objects.
					if (null != mCatalogList) {
						mCatalogList.clear();
					}
					if (null != mTimelist) {
						mTimelist.clear();
					}
					if (null != mRankTypelist) {
						mRankTypelist.clear();
					}
					// Empty lists are never set, so a channel without catalogs leaves the result's
					// catalog list as RankMetadataInfo initialises it.
					if(null!=mRankcatalogList&&mRankcatalogList.size()>0){
						RankMetadataInfo.setmRankcatalogList(mRankcatalogList);
					}
					if(null!=mRanktimeList&&mRanktimeList.size()>0){
						RankMetadataInfo.setmRanktimeList(mRanktimeList);
					}
					if(null!=mRankTypeList&&mRankTypeList.size()>0){
						RankMetadataInfo.setmRankTypeList(mRankTypeList);
					}
				}	
			}

		} catch (Exception e) {
			e.printStackTrace();
			NLog.i(Tag, e.toString());
		}
		// Returned after an exception too, holding only what was set before it. With no matching
		// channel, it holds no lists from the response.
		return RankMetadataInfo;
	}

}
