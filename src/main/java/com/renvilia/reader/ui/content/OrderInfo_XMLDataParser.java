/*
 * Builds an OrderInfo_Main from a parsed order-detail response. getContentInfo reads the scalar
 * fields under Response.GetBookOrderInfoRsp, then calls orderInfoGoodList for the card items and
 * getPersonInfo for the RecepterInfo record. All three read the same document, held since
 * construction. Each field takes the first value of its tag and stays null when the tag is absent;
 * exceptions are printed, and whatever was built so far is returned.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

/**
 * 订单详情XML解析
 */
public class OrderInfo_XMLDataParser {

	private XML.Doc mDoc;

	public OrderInfo_XMLDataParser(XML.Doc doc) {
		mDoc = doc;
	}

	/**
	 * Returns null only when the document is null. With a document but no matching element, it
	 * returns an OrderInfo_Main whose fields are all null.
	 */
	public OrderInfo_Main getContentInfo() {
		OrderInfo_Main mOrderInfo = null;

		try {
			if (mDoc != null) {
				mOrderInfo = new OrderInfo_Main();
				ArrayList<XML.Doc.Element> mElementList = mDoc.get("Response.GetBookOrderInfoRsp");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {

						// With more than one GetBookOrderInfoRsp element, later ones overwrite the
						// fields earlier ones set.
						for (int i = 0; i < mListSize; i++) {
							XML.Doc.Element mElement = mElementList.get(i);

							ArrayList<XML.Doc.Element> mSubElementList = mElement.get("msisdn");
							if( mSubElementList!=null&&mSubElementList.size()>0){
								mOrderInfo.setMsisdn(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("cpName");
							if( mSubElementList!=null&&mSubElementList.size()>0){
								mOrderInfo.setCpName(mSubElementList.get(0).getValue());
							}
							
							mSubElementList = mElement.get("receiverType");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setReceiverType(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("receiptName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setReceiptName(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("status");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setStatus(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("totalFee");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setTotalFee(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("deliverFee");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setDeliverFee(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("feightDesc");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setFeightDesc(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("cpServiceHint");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setCpServiceHint(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("cpOrderId");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mOrderInfo.setCpOrderId(mSubElementList.get(0).getValue());
							}

							// Both helpers search from the document root, not from mElement. So
							// every pass of the loop stores the same card list and receiver
							// record, built anew each time.
							mOrderInfo.setBlockList(orderInfoGoodList());

							mOrderInfo.setmPersonInfo(getPersonInfo());

						}

						return mOrderInfo;
					}
				}
			}
		} catch (Exception e) {
			// A failure after the object is made returns it partly filled rather than null.
			e.printStackTrace();
		}
		return mOrderInfo;
	}

	/**
	 * Returns null only for a null document. Otherwise a CreatOrderRecepterInfo comes back even
	 * when no RecepterInfo exists, with none of its setters called.
	 */
	private CreatOrderRecepterInfo getPersonInfo() {
		CreatOrderRecepterInfo mPersonInfo = null;

		try {
			if (mDoc != null) {
				mPersonInfo = new CreatOrderRecepterInfo();
				ArrayList<XML.Doc.Element> mElementList = mDoc
						.get("Response.GetBookOrderInfoRsp.RecepterInfo");
				if (mElementList != null) {
					int mListSize = mElementList.size();
					if (mListSize > 0) {

						// Several RecepterInfo elements merge into one record, with later ones
						// overwriting the tags earlier ones set.
						for (int i = 0; i < mListSize; i++) {
							XML.Doc.Element mElement = mElementList.get(i);

							ArrayList<XML.Doc.Element> mSubElementList = mElement.get("name");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setName(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("phone");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setPhone(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("address");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setAddress(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("zipCode");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setZipCode(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("provinceName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setProvinceName(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("cityName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setCityName(mSubElementList.get(0).getValue());
							}

							mSubElementList = mElement.get("areaName");
							if (mSubElementList != null && mSubElementList.size() > 0) {
								mPersonInfo.setAreaName(mSubElementList.get(0).getValue());
							}
						}

						return mPersonInfo;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPersonInfo;
	}

	/**
	 * Does not test mDoc itself; a null document ends in the catch below and gives null.
	 */
	private ArrayList<OrderInfo_GoodInfo> orderInfoGoodList() {
		ArrayList<OrderInfo_GoodInfo> mOrderInfoGoodList = null;

		try {

			ArrayList<XML.Doc.Element> mElementList = mDoc
					.get("Response.GetBookOrderInfoRsp.CardContentList.CardContent");

			if (mElementList != null) {
				int mListSize = mElementList.size();

				if (mListSize > 0) {
					// The list is made only when at least one CardContent exists, so no items
					// gives null, not an empty list.
					mOrderInfoGoodList = new ArrayList<OrderInfo_GoodInfo>();

					for (int i = 0; i < mListSize; i++) {
						XML.Doc.Element mElement = mElementList.get(i);

						// Each CardContent becomes its own item, in document order. contentId is
						// not read here, so it stays null.
						OrderInfo_GoodInfo mGoodInfo = new OrderInfo_GoodInfo();

						ArrayList<XML.Doc.Element> mSubElementList = mElement.get("contentName");
						if (mSubElementList != null && mSubElementList.size() > 0) {
							mGoodInfo.setContentName(mSubElementList.get(0).getValue());
						}

						mSubElementList = mElement.get("singlePrice");
						if (mSubElementList != null && mSubElementList.size() > 0) {
							mGoodInfo.setSinglePrice(mSubElementList.get(0).getValue());
						}

						// A count that is not an integer leaves count at its default of 0 for
						// that item only.
						mSubElementList = mElement.get("count");
						if (mSubElementList != null && mSubElementList.size() > 0) {
							String mValue = mSubElementList.get(0).getValue();
							if (mValue != null) {
								try {
									// For example, "3" sets 3, while " 3" or "3.0" throws here;
									// the exception is only printed and the loop goes on.
									mGoodInfo.setCount(Integer.parseInt(mValue));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}

						// The item is added even when none of its tags was present.
						mOrderInfoGoodList.add(mGoodInfo);
					}

					return mOrderInfoGoodList;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mOrderInfoGoodList;
	}

}
