/*
 * Turns a parsed XML response document into one ChapterInfoRsp. It reads the chapter's id, order,
 * name, content, audio description, type and duration, the previous and next chapter links, two
 * update flags, and a list of blocks that each hold content entries. getChapterInfoRsp walks
 * Response.GetChapterInfoRsp.ChapterInfo and, for each ChapterInfo element, calls
 * chapterInfoBlockNodeParser, which calls contentInfoNodeParser for each Block element. The
 * constructor's Doc is the only shared state. Each method catches and prints its own exceptions
 * and returns what it has built so far.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;

public class ChapterInfoRsp_XMLDataParser {
	
	private Doc mDoc = null;
	
	public ChapterInfoRsp_XMLDataParser(Doc doc) {
		mDoc = doc;
	}
	
	public ChapterInfoRsp getChapterInfoRsp() {
		
		// Null when no document was given; otherwise a new object, possibly only partly filled,
		// because one catch covers every step.
		ChapterInfoRsp mChapterInfoRsp = null;
		
		try {
			if (mDoc != null) {
				mChapterInfoRsp = new ChapterInfoRsp();
				
				ArrayList<Doc.Element> mElementList = mDoc.get("Response.GetChapterInfoRsp.ChapterInfo");
				
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						Doc.Element mElement = null;
						// Each ChapterInfo element writes into the same object, so a field ends
						// with the value from the last element that carries it.
						for (int i = 0; i < mListSize; i++) {
							mElement = mElementList.get(i);
							
							ArrayList<Doc.Element> mSubElementList = mElement.get("chapterID");
							if (mSubElementList != null && mSubElementList.size() > 0) {
							   mChapterInfoRsp.setChapterID(mSubElementList.get(0).getValue());
					        }
							
							mSubElementList = mElement.get("orderNum");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String orderNum = mSubElementList.get(0).getValue();
								// Blank values are skipped, so orderNum, type and chapterTotalTime
								// stay 0 unless a non-blank value is present; the text is parsed
								// by StringUtil.parseInt with 0 passed as its second argument.
								if(orderNum != null && orderNum.trim().length() != 0)
									mChapterInfoRsp.orderNum = StringUtil.parseInt(orderNum,0);
							}
							
							mSubElementList = mElement.get("chapterName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfoRsp.setChapterName(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("content");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfoRsp.setContent(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("audioBookDescription");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mChapterInfoRsp.setAudioBookDescription(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("type");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String type = mSubElementList.get(0).getValue();
								if(type != null && type.trim().length() != 0)
									mChapterInfoRsp.type = StringUtil.parseInt(type,0);
							}	
							
							mSubElementList = mElement.get("chapterTotalTime");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								String chapterTotalTime = mSubElementList.get(0).getValue();
								if(chapterTotalTime != null && chapterTotalTime.trim().length() != 0)
									mChapterInfoRsp.chapterTotalTime = StringUtil.parseInt(chapterTotalTime,0);
							}	
	
							// Only the first child of each name is read, and with several
							// PrevChapter elements a later one overwrites only the fields it
							// carries.
							mSubElementList = mElement.get("PrevChapter");
							if (mSubElementList != null) {
								int mSubSize = mSubElementList.size();
								Doc.Element mSubElement = null;
								
								if (mSubSize > 0) {
									for (int j = 0; j < mSubSize; j++) {
										mSubElement = mSubElementList.get(j);
										ArrayList<Doc.Element> mSubList = mSubElement.get("chapterID");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setPrevChapterID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chapterName");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setPrevChapterName(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chargeMode");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setPrevChargeMode(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("type");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setPrevChapterType(mSubList.get(0).getValue());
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
											mChapterInfoRsp.setNextChapterID(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chapterName");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setNextChapterName(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("chargeMode");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setNextChargeMode(mSubList.get(0).getValue());
										}
										
										mSubList = mSubElement.get("type");
										if (mSubElementList != null && mSubList != null && mSubList.size() > 0) {
											mChapterInfoRsp.setNextChapterType(mSubList.get(0).getValue());
										}
									}
								}
							}
							
							/**可以添加到书籍*/
							mSubElementList = mElement.get("canBookUpdate");
							// The value is upper-cased before the compare, so "true" and "True"
							// both give true and any other text, such as "yes", gives false; with
							// no canBookUpdate element the flag is left as it was.
							if(mSubElementList != null && mSubElementList.size() > 0){
								if("TRUE".equals(mSubElementList.get(0).getValue().toUpperCase())){
									mChapterInfoRsp.setCanBookUpdate(true);
								}else{
									mChapterInfoRsp.setCanBookUpdate(false);
								}
							}
							
							mSubElementList = mElement.get("isUpdate");
							if(mSubElementList != null && mSubElementList.size() > 0){
								// Stored upper-cased, so "y" is kept as "Y".
								mChapterInfoRsp.setIsUpdate(mSubElementList.get(0).getValue().toUpperCase());
							}
							
							
							// Runs once per ChapterInfo element and rereads the same document-wide
							// Block path each time; each call replaces the previous list, so the
							// list from the last call is the one kept.
							mChapterInfoRsp.setChapterInfoBlockList(chapterInfoBlockNodeParser());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mChapterInfoRsp;
	}
	
	/** BlockNode */
	private ArrayList<ChapterInfoRsp_Block> chapterInfoBlockNodeParser() {
		// Null when there is no document or no Block element; otherwise one block per Block
		// element, in the order Doc.get returns them.
		ArrayList<ChapterInfoRsp_Block> mChapterInfoBlockList = null;
	
		try {
			if (mDoc != null) {
				ArrayList<Doc.Element> mElementList = mDoc.get("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						mChapterInfoBlockList = new ArrayList<ChapterInfoRsp_Block>();
						Doc.Element mElement = null;
						for (int i = 0; i < mListSize; i++) {
							mElement = mElementList.get(i);
							ChapterInfoRsp_Block mBlock = new ChapterInfoRsp_Block();
							ArrayList<Doc.Element> mSubElementList = mElement.get("BlockName");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	mBlock.setBlockName(mSubElementList.get(0).getValue());
		                    }
		                    // Passes the Block element itself, so its content entries are read
		                    // relative to that block, unlike the document-root path used to find
		                    // the blocks.
		                    mBlock.setCatalogInfoContentList(contentInfoNodeParser(mElement));
		                    mChapterInfoBlockList.add(mBlock);
						}
					}
				}
			}
		} catch(Exception e) {
			// An exception drops the block being built and keeps the blocks already appended.
			e.printStackTrace();
		}
		
		return mChapterInfoBlockList;
	}
	
	private ArrayList<ChapterInfoRsp_Content> contentInfoNodeParser(Doc.Element mBlockElement) {
		// Reads only the BlockContent elements under the given Block. Null when it has none. An
		// exception partway through returns the entries added before it.
		ArrayList<ChapterInfoRsp_Content> mContentInfoList = null;
		
		try {
			if (mDoc != null) {
				ArrayList<Doc.Element> mElementList = mBlockElement.get("BlockContentList.BlockContent");
				if (mElementList != null) {
					int mListSize = mElementList.size();	
					if(mListSize > 0) {
						mContentInfoList = new ArrayList<ChapterInfoRsp_Content>();
						Doc.Element mElement = null;
						for (int i = 0; i < mListSize; i++) {
							mElement = mElementList.get(i);
							ChapterInfoRsp_Content mContentInfo = new ChapterInfoRsp_Content();
							ArrayList<Doc.Element> mSubElementList = mElement.get("contentID");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	mContentInfo.setContentID(mSubElementList.get(0).getValue());
		                    }
		                    
		                    mSubElementList = mElement.get("contentName");
		                    if (mSubElementList != null && mSubElementList.size() > 0) {
		                    	mContentInfo.setContentName(mSubElementList.get(0).getValue());
		                    }
		                    // An entry is appended even without contentID or contentName; those
		                    // fields then stay unset.
		                    mContentInfoList.add(mContentInfo);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return mContentInfoList;	
	}
}
