/*
 * Turns a GetContentProductInfoRsp XML response into one ContentProductInfo. getContentProductInfo
 * walks each Response.GetContentProductInfoRsp element and copies the first value of each known
 * child into a single shared result; where several elements or sub-nodes carry the same field, the
 * one read last wins. The batch list is built separately by BatchProductInfoNodeParser, which
 * queries from the document root rather than from the current element. Both methods only read the
 * XML.Doc given to the constructor, so repeated calls on the same parser give the same result.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class ContentProductInfo_XMLDataParser {

	/**
	 * Document passed in at construction; when it is null both parse methods return null.
	 */
	private XML.Doc mDoc;

	public ContentProductInfo_XMLDataParser(XML.Doc doc) {

		this.mDoc = doc;
	}

	/**
	 * Returns null when the document is null, has no GetContentProductInfoRsp element, or that
	 * list is empty; otherwise an object whose fields keep their defaults for any child that is
	 * missing.
	 */
	public ContentProductInfo getContentProductInfo() {

		ContentProductInfo mContentProductInfo = null;
		try {
			if (mDoc != null) {
				ArrayList<XML.Doc.Element> mElementList = mDoc
						.get("Response.GetContentProductInfoRsp");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {
						// Created once before the loop, so every response element writes into the
						// same object.
						mContentProductInfo = new ContentProductInfo();
						ArrayList<XML.Doc.Element> mSubElementList;
						for (int i = 0; i < mListSize; i++) {
							XML.Doc.Element mElement = mElementList.get(i);
							// A null value is skipped, leaving isOrdered as it was (false unless
							// an earlier element set it).
							mSubElementList = mElement.get("isOrdered");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								String mValue = mSubElementList.get(0)
										.getValue();
								if (mValue != null) {
									mContentProductInfo
											.setIsOrdered(Boolean
													.parseBoolean(mValue));
								}
							}
							// Unlike isOrdered, string values go to the setters as returned, with
							// no null check.
							mSubElementList = mElement.get("chargeMode");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								mContentProductInfo.setChargeMode(mSubElementList.get(0)
												.getValue());
							}
							mSubElementList = mElement.get("chargeText");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								mContentProductInfo.setChargeText(mSubElementList.get(0)
												.getValue());
							}
							mSubElementList = mElement.get("couponInfo");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								mContentProductInfo.setCouponInfo(mSubElementList.get(0)
												.getValue());
							}
							// With several ProductInfo nodes each overwrites the same three
							// fields, so the last node's productID, fee text and chargeDesc are
							// kept; this loop and the CatalogInfo loop reuse mSubSize, j and
							// mSubList.
							mSubElementList = mElement.get("ProductInfo");
							int mSubSize;
							int j;
							ArrayList<XML.Doc.Element> mSubList;
							if (mSubElementList != null) {
								mSubSize = mSubElementList.size();
								if (mSubSize > 0) {
									for (j = 0; j < mSubSize; j++) {
										XML.Doc.Element mSubElement = mSubElementList
												.get(j);
										mSubList = mSubElement.get("productID");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo.setProductID(mSubList.get(0)
															.getValue());
										}
										mSubList = mSubElement.get("feeDescription");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo.setProductFeeDescription(mSubList
													.get(0).getValue());
										}
										// The product's chargeDesc becomes the chapter button
										// text.
										mSubList = mSubElement.get("chargeDesc");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo.setChapterButton(mSubList.get(0)
													.getValue());
										}
									}
								}
							}
							// Same first-value, last-node-wins rule as ProductInfo; here
							// chargeDesc becomes the month button text and feeDescription the
							// catalog fee text.
							mSubElementList = mElement.get("CatalogInfo");
							if (mSubElementList != null) {
								mSubSize = mSubElementList.size();
								if (mSubSize > 0) {
									for (j = 0; j < mSubSize; j++) {
										XML.Doc.Element mSubElement = mSubElementList
												.get(j);
										mSubList = mSubElement.get("catalogID");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo.setCatalogID(mSubList.get(0)
															.getValue());
										}
										mSubList = mSubElement.get("catalogName");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo
													.setCatalogName(mSubList.get(0)
															.getValue());
										}
										mSubList = mSubElement.get("catalogType");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo
													.setCatalogType(mSubList.get(0)
															.getValue());
										}
										mSubList = mSubElement.get("feeDescription");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo
													.setCatalogFeeDescription(mSubList
															.get(0).getValue());
										}
										mSubList = mSubElement.get("chargeDesc");
										if (mSubList != null
												&& mSubList.size() > 0) {
											mContentProductInfo.setMonthButton(mSubList.get(0)
													.getValue());
										}
									}
								}
							}
							// 获取按集批量信息列表
							mContentProductInfo
									.setBatchProductInfoList(BatchProductInfoNodeParser());
							// The list set just above comes from the document root, while this
							// path is relative to the current response element. Here the single
							// serialCount, feeDescription and batchButton fields take the last
							// node's values. Example: with nodes whose serialCount is 10 and 20,
							// the list holds both entries and getSerialCount returns "20".
							mSubElementList = mElement.get("BatchProductInfoList.BatchProductInfo");
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								for (j = 0; j < mSubElementList.size(); j++) {
									XML.Doc.Element mSubElement = mSubElementList
											.get(j);
									mSubList = mSubElement.get("serialCount");
									if (mSubList != null && mSubList.size() > 0) {
										mContentProductInfo
												.setSerialCount(mSubList.get(0)
														.getValue());
									}
									mSubList = mSubElement.get("feeDescription");
									if (mSubList != null && mSubList.size() > 0) {
										mContentProductInfo
												.setFeeDescription(mSubList
														.get(0).getValue());
									}
									mSubList = mSubElement.get("chargeDesc");
									if (mSubList != null && mSubList.size() > 0) {
										mContentProductInfo
												.setBatchButton(mSubList.get(0)
														.getValue());
									}
								}
							}
							// Fascicle nodes map productID and feeDescription to their own
							// fascicle fields, so the ProductInfo values read earlier are not
							// overwritten.
							mSubElementList = mElement.get("FascicleInfo");		
						 
							if (mSubElementList != null
									&& mSubElementList.size() > 0) {
								for (j = 0; j < mSubElementList.size(); j++) {
									XML.Doc.Element mSubElement = mSubElementList.get(j);
									mSubList = mSubElement.get("fascicleID");
									if (mSubList != null
											&& mSubList.size() > 0) {
										mContentProductInfo.setFascicleID(mSubList.get(0).getValue());
									}
									mSubList = mSubElement.get("productID");
									if (mSubList != null
											&& mSubList.size() > 0) {
										mContentProductInfo.setFascicleProductID(mSubList.get(0).getValue());
									}
									mSubList = mSubElement.get("chargeDesc");
									if (mSubList != null
											&& mSubList.size() > 0) {
										mContentProductInfo.setFascicleButton(mSubList.get(0).getValue());
									}
									mSubList = mSubElement.get("feeDescription");
									if (mSubList != null && mSubList.size() > 0) {
										mContentProductInfo.setFascicleFeeDescription(mSubList.get(0).getValue());
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
            // On any exception the object built so far is returned: partly filled, or null if the
            // failure came before it was created.
            e.printStackTrace();
            return mContentProductInfo;
        }
		return mContentProductInfo;
	}
	
	/**
	 * Builds one entry per BatchProductInfo node under the full path from the document root, in
	 * document order. Returns null when the document is null or no such node exists, so callers
	 * see null rather than an empty list when nothing matched.
	 */
	private ArrayList<BatchProductInfo> BatchProductInfoNodeParser(){
		
		ArrayList<BatchProductInfo> mBatchProductInfoList = null;
		try {
			if (mDoc != null) {
	            ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetContentProductInfoRsp.BatchProductInfoList.BatchProductInfo");
	            if (null != mElementList) {
	                int mListSize = mElementList.size();
	                if (mListSize > 0) {
	                	mBatchProductInfoList = new ArrayList<BatchProductInfo>();
	                	for (int i = 0; i < mListSize; i++) {
	                		// Each node gets a fresh entry even if it has neither child, leaving
	                		// that entry's fields null.
	                		BatchProductInfo mBatchProductInfo = new BatchProductInfo();
	                		XML.Doc.Element mElement = mElementList.get(i);
	                		ArrayList<XML.Doc.Element> mSubElementList = mElement.get("serialCount");
	                		if(mSubElementList != null && mSubElementList.size() > 0){
	                			mBatchProductInfo.setSerialCount(mSubElementList.get(0).getValue());
	                		}
	                		mSubElementList = mElement.get("feeDescription");
	                		if(mSubElementList != null && mSubElementList.size() > 0){
	                			mBatchProductInfo.setFeeDescription(mSubElementList.get(0).getValue());
	                		}
	                		mBatchProductInfoList.add(mBatchProductInfo);
	                	}
	                }
	            }
	        } 
		} catch(Exception e){
			 e.printStackTrace();
			 // Returns the entries added before the failure, or null if the list was not yet
			 // created.
			 return mBatchProductInfoList;
			
		}
		return mBatchProductInfoList;
	}
	
	
	/**
	 * Serial count and fee text for one batch purchase option; a field is null when its node lacks
	 * that child.
	 */
	public static class BatchProductInfo{
		
		/** 集数 **/
		private String serialCount;
		/** 按集批量订阅描述信息 **/
		private String feeDescription;
		
		public void setSerialCount(String data){
			this.serialCount = data;
		}
		
		public void setFeeDescription(String data){
			this.feeDescription = data;
		}
		
		
		public String getSerialCount(){
			return this.serialCount;
		}
		
		public String getFeeDescription(){
			 return this.feeDescription;
		}
		
	}
}
