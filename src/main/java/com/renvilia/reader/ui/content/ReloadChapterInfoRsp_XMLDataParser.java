/*
 * Turns a parsed reload-chapter response into one ChapterInfo2Rsp by reading values from the Doc
 * through dotted paths. It pulls out the charge mode, the mixed flag, the finished flag, the
 * chapter fields, the previous and next chapter links and the page table. getChapterInfo2Rsp fills
 * the result step by step and calls pageInfoNodeParser last to attach the page list. Both methods
 * catch every exception and return what they had built so far, so a malformed value leaves the
 * later fields unset instead of failing the call.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.midlayer.XML.Doc.Element;

import java.util.ArrayList;

/**
 * 获得章节信息
 * 
 */
public class ReloadChapterInfoRsp_XMLDataParser {
	/**
	 * Source document; when it is null, both getChapterInfo2Rsp and pageInfoNodeParser return
	 * null.
	 */
	private Doc mDoc;

	public ReloadChapterInfoRsp_XMLDataParser(Doc doc) {
		this.mDoc = doc;
	}

	/**
	 * Returns null only when mDoc is null. Otherwise the result is non-null, and its fields are
	 * filled in document order until the first exception (such as a non-numeric isMixed or
	 * totalCount), after which the remaining fields and the page list stay unset.
	 */
	public ChapterInfo2Rsp getChapterInfo2Rsp() {
		ChapterInfo2Rsp mChapterInfo2Rsp = null;
		try {
			if (mDoc != null) {
				mChapterInfo2Rsp = new ChapterInfo2Rsp();

				// contentChargeMode
				String contentChargeMode = "1";
				// The "1" fallback applies only when the element is absent; a present element
				// whose value is null stores null.
				ArrayList<Element> contentChargeModeE = mDoc
						.get("Response.GetReloadChapterInfoRsp.contentChargeMode");
				if (contentChargeModeE != null) {
					contentChargeMode = contentChargeModeE.get(0).getValue();
				}
				mChapterInfo2Rsp.setContentChargeMode(contentChargeMode);

				//isMixed
				ArrayList<Element> isMixed = mDoc
						.get("Response.GetReloadChapterInfoRsp.isMixed");
				if (isMixed != null) {
					String isMixedStr = isMixed.get(0).getValue();
					// A blank or missing isMixed keeps the field's existing value. A non-blank but
					// non-numeric value throws NumberFormatException, which ends parsing for every
					// later field.
					if (isMixedStr != null && isMixedStr.trim().length() != 0) {
						mChapterInfo2Rsp.isMixed = Integer.parseInt(isMixedStr);
					}
				}
				
				
				// isFinished,默认为已经完结
				String isFinished = "1";
				ArrayList<Element> isFinishedE = mDoc
						.get("Response.GetReloadChapterInfoRsp.isFinished");
				if (isFinishedE != null) {
					isFinished = isFinishedE.get(0).getValue();
				}
				mChapterInfo2Rsp.setIsFinished(isFinished);
				// ChapterInfo
				ArrayList<Element> mElementList = mDoc
						.get("Response.GetReloadChapterInfoRsp.ChapterInfo");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						// Each ChapterInfo element writes into the same result through setters, so
						// with several elements the last one's values win for every field it
						// carries.
						for (int i = 0; i < mListSize; i++) {
							Element mElement = mElementList.get(i);
							ArrayList<Element> mSubElementList = mElement
									.get("chapterID");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {

								mChapterInfo2Rsp.setChapterID(mSubElementList
										.get(0).getValue());
							}

							mSubElementList = mElement.get("chapterName");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {

								mChapterInfo2Rsp.setChapterName(mSubElementList
										.get(0).getValue());
							}
							mSubElementList = mElement.get("content");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								mChapterInfo2Rsp.setContent(mSubElementList
										.get(0).getValue());
							}

							mSubElementList = mElement.get("totalCount");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								// Integer.valueOf throws on text like "12a", jumping to the catch
								// and leaving totalPage, orderNum, the chapter links and the page
								// list unset.
								if (mValue != null) {
									mChapterInfo2Rsp
											.setTotalCount(Integer
													.valueOf(mValue));
								}
							}

							mSubElementList = mElement.get("totalPage");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mChapterInfo2Rsp
											.setTotalPage(Integer.valueOf(mValue));
								}
							}

							// orderNum
							mSubElementList = mElement.get("orderNum");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mChapterInfo2Rsp.orderNum = Integer.valueOf(mValue);
								}
							}

							mSubElementList = mElement.get("fascicleID");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								mChapterInfo2Rsp.setFascicleID(mSubElementList
										.get(0).getValue());
							}

							// PrevChapter
							mSubElementList = mElement.get("PrevChapter");
							if (mSubElementList != null) {
								int mSubSize = mSubElementList.size();
								if (mSubSize > 0) {
									// Same overwrite rule as the outer loop: with two PrevChapter
									// elements, the second one's fields replace the first's.
									for (int j = 0; j < mSubSize; j++) {
										Element mSubElement = mSubElementList
												.get(j);

										ArrayList<Element> mSubList = mSubElement
												.get("chapterID");
										if (mSubElementList != null
												&& mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setPrevChapterID(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("chapterName");
										if (mSubElementList != null
												&& mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setPrevChapterName(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("productId");
										if (mSubElementList != null
												&& mSubList != null
												&& mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setPrevProductID(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("chargeMode");
										if (mSubElementList != null
												&& mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setPrevChargeMode(mSubList
															.get(0).getValue());
										}
										mSubList = mSubElement.get("fascicleID");

										if (mSubElementList != null
												&& mSubList != null
												&& mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setPrevFascicleID(mSubList
															.get(0).getValue());
										}

									}
								}
							}

							// NextChapter
							mSubElementList = mElement.get("NextChapter");
							// Mirrors the PrevChapter block for the following chapter, also
							// reading chargeMode and fascicleID, with the last NextChapter element
							// winning.
							if (mSubElementList != null) {
								int mSubSize = mSubElementList.size();
								if (mSubSize > 0) {
									for (int j = 0; j < mSubSize; j++) {
										Element mSubElement = mSubElementList
												.get(j);

										ArrayList<Element> mSubList = mSubElement
												.get("chapterID");
										if (mSubElementList != null
												&& mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setNextChapterID(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("chapterName");
										if (mSubElementList != null
												&& mSubList != null && mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setNextChapterName(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("productID");
										if (mSubElementList != null
												&& mSubList != null
												&& mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setNextProductID(mSubList
															.get(0).getValue());
										}
										mSubList = mSubElement
												.get("fascicleID");
										if (mSubElementList != null
												&& mSubList != null
												&& mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setNextFascicleID(mSubList
															.get(0).getValue());
										}

										mSubList = mSubElement
												.get("chargeMode");
										if (mSubElementList != null
												&& mSubList != null
												&& mSubList.size() > 0) {
											mChapterInfo2Rsp
													.setNextChargeMode(mSubList
															.get(0).getValue());
										}

									}
								}
							}
						}

						// Runs once after all ChapterInfo elements, and only when at least one
						// exists. An exception earlier in the loop skips it, so the page list
						// stays unset.
						mChapterInfo2Rsp.setPageInfoList(pageInfoNodeParser());

					}
				}

			}
		} catch (Exception e) {
			// Logs and swallows the failure so callers get the partially filled object instead of
			// an exception.
			e.printStackTrace();
		}
		return mChapterInfo2Rsp;
	}

	/**
	 * Builds page entries from every PageInfo found by the full path from the document root, not
	 * from the chapter element being parsed. Returns null when there are none; if a value fails to
	 * parse, the list holds only the pages added before it.
	 */
	private ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoNodeParser() {
		ArrayList<ChapterInfo2Rsp_PageInfo> mPageInfoList = null;
		try {
			if (mDoc != null) {
				ArrayList<Element> mElementList = mDoc
						.get("Response.GetReloadChapterInfoRsp.ChapterInfo.PageList.PageInfo");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						mPageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();

						for (int i = 0; i < mListSize; i++) {
							Element mElement = mElementList.get(i);
							// A page whose order, offset or count is absent keeps whatever value
							// ChapterInfo2Rsp_PageInfo gives that field by default.
							ChapterInfo2Rsp_PageInfo mPageInfo = new ChapterInfo2Rsp_PageInfo();
							ArrayList<Element> mSubElementList = null;

							mSubElementList = mElement.get("order");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mPageInfo
											.setOrder(Integer.valueOf(mValue));
								}
							}

							mSubElementList = mElement.get("offset");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mPageInfo.setOffset(Integer
											.valueOf(mValue));

								}
							}

							mSubElementList = mElement.get("count");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mPageInfo.setCount(Integer.valueOf(mValue));
								}
							}

							// Added even when no child was read, so the list length equals the
							// number of PageInfo elements up to any failure.
							mPageInfoList.add(mPageInfo);
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPageInfoList;
	}

}
