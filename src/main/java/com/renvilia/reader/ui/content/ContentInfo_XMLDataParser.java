package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.midlayer.XML.Doc.Element;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.StringUtil;

import java.util.ArrayList;

/**
 * Holds no state besides the document, so one instance can be asked for the result more than once
 * and rebuilds it from the same tree each time.
 */
public class ContentInfo_XMLDataParser {
	/**
	 * Every lookup in this class starts from this root, including the nested parsers, which use
	 * absolute paths rather than the element currently being read.
	 */
	private Doc mDoc = null;

	/**
	 * A null document is accepted here, and getContentInfo then returns null without touching any
	 * parser.
	 */
	public ContentInfo_XMLDataParser(Doc doc) {
		mDoc = doc;
	}

	/**
	 * Returns null only when the document is null. Otherwise it returns a ContentInfo even if no
	 * ContentInfo element exists, leaving every field at its default. If an exception occurs, the
	 * object filled so far is still returned.
	 */
	public ContentInfo getContentInfo() {
		// Created only inside the null check, so a null return means there was no document rather
		// than an empty response.
		ContentInfo mContentInfo = null;

		try {
			if (mDoc != null) {
				// Created before any lookup so a later exception or a missing element still leaves
				// a non-null object to return.
				mContentInfo = new ContentInfo();
				// Dotted path resolved from the document root. It may give null or an empty list,
				// and both skip the field loop.
				ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo");
				int mListSize = 0;
				if (mElementList != null) {
					mListSize = mElementList.size();
					if (mListSize > 0) {
						// With several ContentInfo elements every setter runs again per element,
						// so the last element that carries a given tag decides that field. A tag
						// missing from a later element keeps the earlier value.
						for (int i = 0; i < mListSize; i++) {
							Element mElement = mElementList.get(i);
							// Only the first child with this tag is used. The same null-and-size
							// guard repeats for every field so that absent tags leave the setter
							// uncalled.
							ArrayList<Element> mSubElementList = mElement.get("contentID");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setContentID(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("contentID");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setContentID(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("contentName");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setContentName(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("authorID");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setAuthorID(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("authorName");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setAuthorName(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("serialID");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setSerialID(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("serialName");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setSerialName(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("description");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setDescription(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("longDescription");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setLongDescription(mSubElementList.get(0).getValue());
								}
							}
							// Count is kept as raw text, unlike the numeric fields further down
							// that go through StringUtil.parseInt.
							mSubElementList = mElement.get("count");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setCount(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("contentType");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setContentType(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("bigLogo");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setBigLogo(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("smallLogo");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setSmallLogo(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("mark");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setMark(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("clickValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									// The text is converted with StringUtil.parseInt and 0 passed
									// as the default. A null text skips the setter entirely,
									// leaving the field's prior value.
									String mValue = mSubElementList.get(0).getValue();
									NLog.e("clickValue","clickValue: "+ mValue);
									if (mValue != null) {
										mContentInfo.setClickValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("subscriptionValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setSubscriptionValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("commentValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setCommentValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("readerValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setReaderValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("flowerValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setFlowerValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("favoriteValue");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setFavoriteValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							// Boolean.parseBoolean is true only for "true" in any letter case, so
							// "TRUE" gives true while "1", "yes" or blank text give false.
							mSubElementList = mElement.get("canDownload");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setCanDownload(Boolean.parseBoolean(mValue));
									}
								}
							}
							mSubElementList = mElement.get("isSerial");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setIsSerial(Boolean.parseBoolean(mValue));
									}
								}
							}
							
							mSubElementList = mElement.get("canBookUpdate");
							if(mSubElementList != null)
							{
								if(mSubElementList.size() > 0)
								{
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null)
									{
										mContentInfo.setCanBookUpdate(Boolean.parseBoolean(mValue));
									}
								}
							}
							// Kept as the raw string, unlike the boolean flags parsed above and
							// below.
							mSubElementList = mElement.get("isFinished");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setIsFinished(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("chargeMode");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setChargeMode(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("chargeDesc");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setChargeDesc(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("fascicleDesc");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setFascicleDesc(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("freeChapterSize");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									mContentInfo.setFreeChapterSize(mSubElementList.get(0).getValue());
								}
							}
							
							mSubElementList = mElement.get("canMagazineUpdate");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									if (mValue != null) {
										mContentInfo.setCanMagazineUpdate(Boolean.parseBoolean(mValue));
									}
								}
							}
							// This flag uses a different encoding from the parseBoolean fields:
							// only the exact string "1" means true.
							mSubElementList = mElement.get("hasPhysicalContent");
							if (mSubElementList != null) {
								if (mSubElementList.size() > 0) {
									String mValue = mSubElementList.get(0).getValue();
									// Worked cases: "1" gives true, while "true", "0" or a null
									// value give false. If the tag is absent the setter is not
									// called at all.
									if (mValue != null && mValue.equals("1")) {
										mContentInfo.setHasPhysicalContent(true);
									} else {
										mContentInfo.setHasPhysicalContent(false);
									}
								}
							}
							
							mSubElementList = mElement.get("physicalContentID");
							if(mSubElementList != null)
							{
								if(mSubElementList.size() > 0)
								{
									mContentInfo.setPhysicalContentID(mSubElementList.get(0).getValue());
								}
							}
							mSubElementList = mElement.get("totalChapterCount");
							if(mSubElementList != null)
							{
								if(mSubElementList.size() > 0)
								{
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null)
									{
										mContentInfo.setTotalChapterCount(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							mSubElementList = mElement.get("serialContentCount");
							if(mSubElementList != null)
							{
								if(mSubElementList.size() > 0)
								{
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null)
									{
										mContentInfo.setSerialContentCount(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							// Stored as text without conversion, so callers compare the string
							// themselves.
							mSubElementList = mElement.get("isUpdate");
							if(mSubElementList != null){
								if(mSubElementList.size()>0){
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null){
										mContentInfo.setIsUpdate(mValue);
									}
								}
							}
							mSubElementList = mElement.get("speaker");
							if(mSubElementList != null){
								if(mSubElementList.size()>0){
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null){
										mContentInfo.setSpeaker(mValue);
									}
								}
							}
							mSubElementList = mElement.get("listenerValue");
							if(mSubElementList != null){
								if(mSubElementList.size()>0){
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null){
										mContentInfo.setListenerValue(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							// Parsed like the other counters. Non-numeric text falls to the
							// default passed to StringUtil.parseInt, which is 0.
							mSubElementList = mElement.get("totalTime");
							if(mSubElementList != null){
								if(mSubElementList.size()>0){
									String mValue = mSubElementList.get(0).getValue();
									if(mValue != null){
										mContentInfo.setTotalTime(StringUtil.parseInt(mValue, 0));
									}
								}
							}
							
							
							// These nested parsers ignore mElement and read fixed paths from the
							// document root. Each ContentInfo element therefore gets the same
							// lists, built from every matching node in the document. With one
							// ContentInfo element they run exactly once.
							mContentInfo.setBlockList(blockNodeParser());
							mContentInfo.setCommentList(commentNodeParser());
							mContentInfo.setCopyright(copyrightNodeParser());
							mContentInfo.setLastestChapter(lastestChapterNodeParser());
							mContentInfo.setSerialContentList(serialContentNodeParser());
							mContentInfo.setVolumnInfoList(volumnInfoNodeParser());
							mContentInfo.setPriceList(priceNodeParser());
						}
					}
				}
				// Runs after and independently of the loop above, so the isMore flag is read even
				// when no ContentInfo element was found.
				mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.SerialContentList");
				if(mElementList != null)
				{
					mListSize = mElementList.size();
					if (mListSize > 0) {
						for (int i = 0; i < mListSize; i++) {
							Element mElement = mElementList.get(i);
							// Each SerialContentList element may carry this tag, and the last one
							// that does determines the flag.
							ArrayList<Element> mSubElementList = mElement.get("isMore");
							if(mSubElementList != null)
							{
								if(mSubElementList.size() > 0)
								{
									String isMore = mSubElementList.get(0).getValue();
									// Same "1"-means-true rule as hasPhysicalContent. Any other
									// text or a null value sets false, while an absent tag leaves
									// the flag unset.
									if(isMore != null && isMore.equals("1"))
									{
										mContentInfo.setIsMore(true);
									}
									else
									{
										mContentInfo.setIsMore(false);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The exception is only printed. Whatever fields were set before it stay on the
			// returned object.
			e.printStackTrace();
		}

		// Null only when the document was null. Otherwise this is the possibly partial object.
		return mContentInfo;
	}

	private ContentInfo_Copyright copyrightNodeParser() {
		ContentInfo_Copyright mCopyright = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.copyright");
			if (mElementList == null) {
				return null;
			}

			int mListSize = mElementList.size();
			// An empty list also returns null, because the object is built only once at least one
			// node matched.
			if (mListSize > 0) {
				mCopyright = new ContentInfo_Copyright();
				for (int i = 0; i < mListSize; i++) {
					Element mElement = mElementList.get(i);
					ArrayList<Element> mSubElementList = mElement.get("publisher");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							mCopyright.setPublisher(mSubElementList.get(0).getValue());
						}
					}
					mSubElementList = mElement.get("isbn");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							mCopyright.setIsbn(mSubElementList.get(0).getValue());
						}
					}
					mSubElementList = mElement.get("validity");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							mCopyright.setValidity(mSubElementList.get(0).getValue());
						}
					}
					mSubElementList = mElement.get("infomation");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							mCopyright.setInfomation(mSubElementList.get(0).getValue());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCopyright;
	}

	private ChapterListRsp_LastestChapter lastestChapterNodeParser() {
		ChapterListRsp_LastestChapter mLastestChapter = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.LastestChapter");
			if (mElementList == null) {
				return null;
			}

			int mListSize = mElementList.size();
			if (mListSize > 0) {
				mLastestChapter = new ChapterListRsp_LastestChapter();
				for (int i = 0; i < mListSize; i++) {
					Element mElement = mElementList.get(i);
					ArrayList<Element> mSubElementList = mElement.get("chapterID");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							// Written straight to fields rather than through setters, and left
							// null when the tag is missing.
							mLastestChapter.chapterId = mSubElementList.get(0).getValue();
						}
					}
					mSubElementList = mElement.get("chapterName");
					if (mSubElementList != null) {
						if (mSubElementList.size() > 0) {
							mLastestChapter.chapterName = mSubElementList.get(0).getValue();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mLastestChapter;
	}

	/**
	 * Builds one ChapterListRsp_VolumnInfo per VolumnInfo node, in document order, each with its
	 * own chapter list. It returns null when there are no volumes. After an exception it returns
	 * the volumes completed so far.
	 */
	private ArrayList<ChapterListRsp_VolumnInfo> volumnInfoNodeParser() {
		ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.VolumnInfoList.VolumnInfo");
			if (mElementList != null) {
				int mListSize = mElementList.size();
				if (mListSize > 0) {
					mVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
					for (int i = 0; i < mListSize; i++) {
						Element mElement = mElementList.get(i);
						ChapterListRsp_VolumnInfo mVolumnInfo = new ChapterListRsp_VolumnInfo();
						ArrayList<Element> mSubElementList = mElement.get("volumnName");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mVolumnInfo.setVolumnName(mSubElementList.get(0).getValue());
							}
						}
						// Relative dotted path from the volume element, so chapters are grouped
						// under the volume they appear in.
						mSubElementList = mElement.get("ChapterInfoList.ChapterInfo");
						// Stays null for a volume without ChapterInfo nodes, so callers see null
						// rather than an empty list for such volumes.
						ArrayList<ChapterListRsp_ChapterInfo> mChapterInfoList = null;
						if (mSubElementList != null) {
							int mSubSize = mSubElementList.size();
							if (mSubSize > 0) {
								mChapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
								for (int j = 0; j < mSubSize; j++) {
									ChapterListRsp_ChapterInfo mChapterInfo = new ChapterListRsp_ChapterInfo();
									Element mSubElement = mSubElementList.get(j);
									ArrayList<Element> mSubChapterInfoList = mSubElement.get("chapterID");
									if (mSubChapterInfoList != null) {
										if (mSubChapterInfoList.size() > 0) {
											mChapterInfo.setChapterID(mSubChapterInfoList.get(0).getValue());
										}
									}
									mSubChapterInfoList = mSubElement.get("chapterName");
									if (mSubChapterInfoList != null) {
										if (mSubChapterInfoList.size() > 0) {
											mChapterInfo.setChapterName(mSubChapterInfoList.get(0).getValue());
										}
									}
									mSubChapterInfoList = mSubElement.get("type");
									if (mSubChapterInfoList != null) {
										if (mSubChapterInfoList.size() > 0) {
											String mValue = mSubChapterInfoList.get(0).getValue();
											if (mValue != null) {
												// Chapter type goes through StringUtil.parseInt with
												// 0 as the default, so a non-numeric type is stored
												// with that fallback.
												mChapterInfo.setType(StringUtil.parseInt(mValue, 0));
											}
										}
									}
									mChapterInfoList.add(mChapterInfo);
								}
							}
						}
						// Attached only after every chapter is read, which is why an exception
						// mid-volume drops that whole volume from the result.
						mVolumnInfo.setChapterInfoList(mChapterInfoList);
						mVolumnInfoList.add(mVolumnInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mVolumnInfoList;
	}

	/**
	 * One ContentInfo_SerialContent per SerialContent node, in order. It returns null when none
	 * exist. The isMore flag on the list's parent element is read separately in getContentInfo.
	 */
	private ArrayList<ContentInfo_SerialContent> serialContentNodeParser() {
		ArrayList<ContentInfo_SerialContent> mSerialContentList = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.SerialContentList.SerialContent");
			if (mElementList != null) {
				int mListSize = mElementList.size();
				if (mListSize > 0) {
					mSerialContentList = new ArrayList<ContentInfo_SerialContent>();
					for (int i = 0; i < mListSize; i++) {
						Element mElement = mElementList.get(i);
						ContentInfo_SerialContent mSerialContent = new ContentInfo_SerialContent();
						ArrayList<Element> mSubElementList = mElement.get("contentID");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mSerialContent.setContentID(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("contentName");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mSerialContent.setContentName(mSubElementList.get(0).getValue());
							}
						}
						// Parsed with Boolean.parseBoolean, so only "true" in any case marks the
						// latest item. "1" gives false here.
						mSubElementList = mElement.get("isLastest");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mSerialContent.setIsLastest(Boolean.parseBoolean(mValue));
								}
							}
						}
						mSerialContentList.add(mSerialContent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mSerialContentList;
	}

	/**
	 * Builds a list of blocks, each holding its own list of block contents from the relative
	 * BlockContentList.BlockContent path. An empty nested list becomes null, and no Block nodes at
	 * all returns null.
	 */
	private ArrayList<ContentInfo_Block> blockNodeParser() {
		ArrayList<ContentInfo_Block> mBlockList = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.BlockList.Block");
			if (mElementList != null) {
				int mListSize = mElementList.size();
				if (mListSize > 0) {
					mBlockList = new ArrayList<ContentInfo_Block>();
					for (int i = 0; i < mListSize; i++) {
						Element mElement = mElementList.get(i);
						ContentInfo_Block mBlock = new ContentInfo_Block();
						ArrayList<Element> mSubElementList = mElement.get("blockName");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mBlock.setBlockName(mSubElementList.get(0).getValue());
							}
						}
						// Relative to the current Block element, so contents never leak between
						// blocks.
						mSubElementList = mElement.get("BlockContentList.BlockContent");
						ArrayList<ContentInfo_BlockContent> mBlockContentList = null;
						if (mSubElementList != null) {
							int mSubSize = mSubElementList.size();
							if (mSubSize > 0) {
								mBlockContentList = new ArrayList<ContentInfo_BlockContent>();
								for (int j = 0; j < mSubSize; j++) {
									ContentInfo_BlockContent mBlockContent = new ContentInfo_BlockContent();
									Element mSubElement = mSubElementList.get(j);
									ArrayList<Element> mSubList = mSubElement.get("contentID");
									if (mSubList != null) {
										if (mSubList.size() > 0) {
											mBlockContent.setContentID(mSubList.get(0).getValue());
										}
									}
									mSubList = mSubElement.get("contentName");
									if (mSubList != null) {
										if (mSubList.size() > 0) {
											mBlockContent.setContentName(mSubList.get(0).getValue());
										}
									}
									mSubList = mSubElement.get("readerNumber");
									if (mSubList != null) {
										if (mSubList.size() > 0) {
											// The reader number stays a string. It is not parsed
											// into a number like the counters in ContentInfo.
											mBlockContent.setReaderNumber(mSubList.get(0).getValue());
										}
									}
									mBlockContentList.add(mBlockContent);
								}
							}
						}
						// Set even when null, so a block with a name but no contents still appears
						// in the list.
						mBlock.setBlockContentList(mBlockContentList);
						mBlockList.add(mBlock);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mBlockList;
	}

	/**
	 * One ContentInfo_Comment per Comment node, in document order. The numeric fields use
	 * StringUtil.parseInt with 0 as the default, and the reply flag uses the "1" rule. Returns
	 * null when there are no comments.
	 */
	private ArrayList<ContentInfo_Comment> commentNodeParser() {
		ArrayList<ContentInfo_Comment> mCommentList = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.CommentList.Comment");
			if (mElementList != null) {
				int mListSize = mElementList.size();
				if (mListSize > 0) {
					mCommentList = new ArrayList<ContentInfo_Comment>();
					for (int i = 0; i < mListSize; i++) {
						Element mElement = mElementList.get(i);
						ContentInfo_Comment mComment = new ContentInfo_Comment();
						ArrayList<Element> mSubElementList = mElement.get("commentID");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setCommentID(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("fromUser");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setFromUser(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("time");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setTime(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("content");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setContent(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("flowerValue");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mComment.setFlowerValue(StringUtil.parseInt(mValue, 0));
								}
							}
						}
						mSubElementList = mElement.get("eggValue");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mComment.setEggValue(StringUtil.parseInt(mValue, 0));
								}
							}
						}
						mSubElementList = mElement.get("order");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null) {
									mComment.setOrder(StringUtil.parseInt(mValue, 0));
								}
							}
						}
						mSubElementList = mElement.get("commentAuthorID");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setCommentAuthorID(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("commentAuthorName");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mComment.setCommentAuthorName(mSubElementList.get(0).getValue());
							}
						}
						// Only exact "1" allows replies. A missing tag leaves the comment's
						// default unchanged, whereas present but other text sets false.
						mSubElementList = mElement.get("isReplyAllowed");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0).getValue();
								if (mValue != null && mValue.equals("1")) {
									mComment.setIsReplyAllowed(true);
								} else {
									mComment.setIsReplyAllowed(false);
								}
							}
						}
						mCommentList.add(mComment);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mCommentList;
	}

	/**
	 * Collects every CpPrice node into PhysicalContentInfo_CpPrice objects in document order. All
	 * four fields are kept as raw strings, so price and discount arithmetic is left to the caller.
	 */
	private ArrayList<PhysicalContentInfo_CpPrice> priceNodeParser() {
		ArrayList<PhysicalContentInfo_CpPrice> mPriceList = null;

		try {
			ArrayList<Element> mElementList = mDoc.get("Response.GetContentInfoRsp.ContentInfo.CpPriceList.CpPrice");
			if (mElementList != null) {
				int mListSize = mElementList.size();
				if (mListSize > 0) {
					mPriceList = new ArrayList<PhysicalContentInfo_CpPrice>();
					for (int i = 0; i < mListSize; i++) {
						Element mElement = mElementList.get(i);
						PhysicalContentInfo_CpPrice mCpPrice = new PhysicalContentInfo_CpPrice();
						ArrayList<Element> mSubElementList = mElement.get("cpId");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mCpPrice.setCpId(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("cpName");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mCpPrice.setCpName(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("bookPrice");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								// No numeric parsing is done here, so a malformed price string is
								// passed through unchanged.
								mCpPrice.setBookPrice(mSubElementList.get(0).getValue());
							}
						}
						mSubElementList = mElement.get("cpDiscount");
						if (mSubElementList != null) {
							if (mSubElementList.size() > 0) {
								mCpPrice.setCpDiscount(mSubElementList.get(0).getValue());
							}
						}
						mPriceList.add(mCpPrice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when no CpPrice nodes exist or the lookup threw before the list was created.
		// Otherwise it holds every entry added before any exception.
		return mPriceList;
	}
}
