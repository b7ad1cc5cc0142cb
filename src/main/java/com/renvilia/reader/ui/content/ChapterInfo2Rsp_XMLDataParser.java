/*
 * Turns a parsed XML response document into one ChapterInfo2Rsp. It reads the top-level charge
 * mode, mixed flag and finished flag first, then the chapter fields, the neighbouring chapter
 * links and the page list. The Doc given to the constructor is the only shared state, and both
 * methods query it by dotted paths starting at Response.GetChapterInfo2Rsp. getChapterInfo2Rsp
 * drives the whole parse and calls pageInfoNodeParser once, after the ChapterInfo loop. Exceptions
 * are caught and printed, so the caller gets whatever was filled in up to that point instead of an
 * error.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;

import java.util.ArrayList;

public class ChapterInfo2Rsp_XMLDataParser {
	
	/**
	 * Set once by the constructor and read by both parsing methods; when it is null,
	 * getChapterInfo2Rsp and pageInfoNodeParser both return null.
	 */
	private Doc mDoc = null;
	
	public ChapterInfo2Rsp_XMLDataParser(Doc doc) {
		mDoc = doc;
	}
	
	/**
	 * Returns null when no document was given; otherwise a new ChapterInfo2Rsp, which may be only
	 * partly filled because a single catch ends all further parsing after the first lookup or
	 * number parse that throws.
	 */
	public ChapterInfo2Rsp getChapterInfo2Rsp() {
		
		ChapterInfo2Rsp mChapterInfo2Rsp = null;
		
		try {
			if (mDoc != null) {
				mChapterInfo2Rsp = new ChapterInfo2Rsp();
				
				// Kept when the response has no contentChargeMode element list; isFinished gets
				// its "1" default below in the same way.
				String contentChargeMode = "1";
				
				ArrayList<Doc.Element> contentChargeModeE = mDoc.get("Response.GetChapterInfo2Rsp.contentChargeMode");
				
				if (contentChargeModeE != null) {
					contentChargeMode = contentChargeModeE.get(0).getValue();
				}
				
				mChapterInfo2Rsp.setContentChargeMode(contentChargeMode);
				
				ArrayList<Doc.Element> isMixed = mDoc.get("Response.GetChapterInfo2Rsp.isMixed");
				if(isMixed != null)
				{
					String isMixedStr = isMixed.get(0).getValue();
					// A blank or missing isMixed leaves the field untouched; a non-numeric value
					// makes parseInt throw into the outer catch, so isFinished, the chapter fields
					// and the page list stay unset.
					if(isMixedStr != null && isMixedStr.trim().length() != 0)
						mChapterInfo2Rsp.isMixed = Integer.parseInt(isMixedStr);
				}	
				
				String isFinished = "1";
				
				ArrayList<Doc.Element> isFinishedE = mDoc.get("Response.GetChapterInfo2Rsp.isFinished");
				
				if (isFinishedE != null) {
					isFinished = isFinishedE.get(0).getValue();
				}
				
				mChapterInfo2Rsp.setIsFinished(isFinished);
				
				ArrayList<Doc.Element> mElementList = mDoc.get("Response.GetChapterInfo2Rsp.ChapterInfo");
				
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						Doc.Element mElement = null;
						// Every ChapterInfo element writes into the same response object, so each
						// field ends with the value from the last element that carries it: if the
						// first has chapterName "A" and the second has none, the result keeps "A".
						for (int i = 0; i < mListSize; i++) {
							mElement = mElementList.get(i);
							
							ArrayList<Doc.Element> mSubElementList = mElement.get("chapterID");
							if (mSubElementList != null && mSubElementList.size() > 0) {
							   mChapterInfo2Rsp.setChapterID(mSubElementList.get(0).getValue());
					        }
							
							mSubElementList = mElement.get("chapterName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfo2Rsp.setChapterName(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("fascicleID");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfo2Rsp.setFascicleID(mSubElementList.get(0).getValue());	
							}
							
							mSubElementList = mElement.get("content");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfo2Rsp.setContent(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("totalCount");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									// Integer.valueOf accepts only decimal text such as "120"; an
									// empty or non-numeric value throws, and the outer catch then
									// skips every later field, totalPage and the page list
									// included.
									mChapterInfo2Rsp.setTotalCount(Integer.valueOf(mValue));
								}
							}
							
							mSubElementList = mElement.get("totalPage");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mChapterInfo2Rsp.setTotalPage(Integer.valueOf(mValue));
								}
							}
							
							mSubElementList = mElement.get("orderNum");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mChapterInfo2Rsp.orderNum = Integer.valueOf(mValue);
								}
							}						
							
							// Neighbouring chapters go into flat prev/next fields on the response,
							// so with several PrevChapter elements a later one overwrites only the
							// fields it carries and keeps earlier values for the rest.
							mSubElementList = mElement.get("PrevChapter");
							if (mSubElementList != null) {
								int mSubSize = mSubElementList.size();
								Doc.Element mSubElement = null;
								
								if (mSubSize > 0) {
									for (int j = 0; j < mSubSize; j++) {
										mSubElement = mSubElementList.get(j);
										ArrayList<Doc.Element> mSubList = mSubElement.get("chapterID");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setPrevChapterID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chapterName");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setPrevChapterName(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("productId");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setPrevProductID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chargeMode");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setPrevChargeMode(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("fascicleID");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setPrevFascicleID(mSubList.get(0).getValue());
										}
									}
								}
							}
							
							mSubElementList = mElement.get("NextChapter");
							if (mSubElementList != null) {
								int mSubSize = mSubElementList.size();
								Doc.Element mSubElement = null;
								
								if (mSubSize > 0) {
									for (int j = 0; j < mSubSize; j++) {
										mSubElement = mSubElementList.get(j);
										ArrayList<Doc.Element> mSubList = mSubElement.get("chapterID");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setNextChapterID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chapterName");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setNextChapterName(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("productId");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setNextProductID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("fascicleID");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setNextFascicleID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chargeMode");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp.setNextChargeMode(mSubList.get(0).getValue());
										}
									}
								}
							}
	
						}
						
						// Runs once after the loop, and only when at least one ChapterInfo element
						// exists; the page lookup starts from the document root, not from the
						// current ChapterInfo element.
						mChapterInfo2Rsp.setPageInfoList(pageInfoNodeParser());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mChapterInfo2Rsp;
	}
	
	/** PageInfoNode */
	private ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoNodeParser() {
		// Stays null when there is no document or no PageInfo element, so the page list set on the
		// response may be null rather than empty.
		ArrayList<ChapterInfo2Rsp_PageInfo> mPageInfoList = null;
	
		try {
			if (mDoc != null) {
				ArrayList<Doc.Element> mElementList = mDoc.get("Response.GetChapterInfo2Rsp.ChapterInfo.PageList.PageInfo");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						mPageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
						Doc.Element mElement = null;
						for (int i = 0; i < mListSize; i++) {
							mElement = mElementList.get(i);
							// A page is appended even when order, offset or count is missing;
							// those fields then keep whatever ChapterInfo2Rsp_PageInfo starts
							// with.
							ChapterInfo2Rsp_PageInfo mPageInfo = new ChapterInfo2Rsp_PageInfo();
							ArrayList<Doc.Element> mSubElementList = mElement.get("order");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	String mValue = mSubElementList.get(0).getValue();
		                    	if (mValue != null) {
		                    		mPageInfo.setOrder(Integer.valueOf(mValue));
		                    	}
		                    }
		                    mSubElementList = mElement.get("offset");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	String mValue = mSubElementList.get(0).getValue();
		                    	if (mValue != null) {
		                    		mPageInfo.setOffset(Integer.valueOf(mValue));
		                    	}
		                    }
		                    mSubElementList = mElement.get("count");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	String mValue = mSubElementList.get(0).getValue();
		                    	if (mValue != null) {
		                    		mPageInfo.setCount(Integer.valueOf(mValue));
		                    	}
		                    }
		                    mPageInfoList.add(mPageInfo);
						}
					}
				}
			}
		} catch(Exception e) {
			// An exception drops the page being built but keeps the pages appended before it, so
			// the returned list can be shorter than the number of PageInfo elements.
			e.printStackTrace();
		}
		
		return mPageInfoList;
	}
}
