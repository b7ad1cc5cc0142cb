/*
 * Turns a create-order response document into three results: the order summary, the receiver's
 * address details and the list of ordered goods. Each is read from fixed paths under
 * Response.CreateOrderRsp. The three parse methods share no state, so callers may run them in any
 * order on the same document. Each single field is taken from the first matching element only. A
 * missing field leaves that property unset rather than failing.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class CreatOrder_XMLDataParser {
	/**
	 * Returns null only for a null document; otherwise it returns a new object holding every field
	 * that the response carries. An exception part-way is printed, and the object is still
	 * returned with the fields set before it. Callers therefore cannot tell a partial result from
	 * a response that lacks those fields.
	 */
	public CreatOrderInfo parseCreateOrderRspFromXml(XML.Doc doc) {
		CreatOrderInfo creatOrderInfo  = null;
		ArrayList<XML.Doc.Element> valueList;
		if(doc != null) {
			try{
				creatOrderInfo = new CreatOrderInfo();
				valueList = doc.get("Response.CreateOrderRsp.msisdn");
				// The null and size checks guard get(0). For example, a response without msisdn
				// skips this setter and leaves msisdn at its default, while the remaining fields
				// are still read.
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setMsisdn(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.cpId");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setCpId(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.cpName");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setCpName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.orderId");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setOrderId(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.status");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setStatus(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.needAfirm");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setNeedAfirm(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.receiverType");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setReceiverType(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.sendType");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setSendType(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.deliverFee");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setDeliverFee(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.isNeedReceipt");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setIsNeedReceipt(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.receiptName");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setReceiptName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.totalFee");
				if(valueList != null && valueList.size() > 0) {
					creatOrderInfo.setTotalFee(valueList.get(0).getValue());
				}
				
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return creatOrderInfo;
	}
	
	/**
	 * Reads the receiver block nested in the same response, with the same rules as the order
	 * summary. A null document gives null; otherwise the result is an object holding whichever of
	 * the ten fields are present, even if none are.
	 */
	public CreatOrderRecepterInfo parseRecepterInfoFromXml(XML.Doc doc) {
		CreatOrderRecepterInfo creatOrderRecepterInfo  = null;
		ArrayList<XML.Doc.Element> valueList;
		if(doc != null) {
			try{
				creatOrderRecepterInfo = new CreatOrderRecepterInfo();
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.name");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.phone");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setPhone(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.provinceId");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setProvinceId(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.provinceName");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setProvinceName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.cityId");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setCityId(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.cityName");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setCityName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.areaId");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setAreaId(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.areaName");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setAreaName(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.zipCode");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setZipCode(valueList.get(0).getValue());
				}
				
				valueList = doc.get("Response.CreateOrderRsp.RecepterInfo.address");
				if(valueList != null && valueList.size() > 0) {
					creatOrderRecepterInfo.setAddress(valueList.get(0).getValue());
				}
				
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return creatOrderRecepterInfo;
	}
	
	/**
	 * Returns null when the document is null, when the CardContentList container is absent, or
	 * when any exception occurs. It returns an empty list when the container exists but holds no
	 * CardContent items.
	 */
	public ArrayList<OrderInfo_GoodInfo> parseCardContentListFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<XML.Doc.Element> contentInfoList = null;
				contentInfoList = doc.get("Response.CreateOrderRsp.CardContentList");
				if (contentInfoList != null && contentInfoList.size() > 0) {
					ArrayList<OrderInfo_GoodInfo> contents = new ArrayList<OrderInfo_GoodInfo>();
					ArrayList<XML.Doc.Element> list = doc.get("Response.CreateOrderRsp.CardContentList.CardContent");
					XML.Doc.Element content;
					OrderInfo_GoodInfo mGoodInfo;
					if(list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							mGoodInfo = new OrderInfo_GoodInfo();
							content = list.get(i);
							// Unlike the summary fields, these four children are read without
							// checks. A CardContent missing one of them, or a count that parseInt
							// rejects such as "2x", throws, and the outer catch then returns null,
							// discarding items already collected. A count of "3" becomes the int
							// 3.
							mGoodInfo.setSinglePrice(content.get("singlePrice").get(0).getValue());
							mGoodInfo.setCount(Integer.parseInt(content.get("count").get(0).getValue()));
							mGoodInfo.setContentId(content.get("contentId").get(0).getValue());
							mGoodInfo.setContentName(content.get("contentName").get(0).getValue());
							
							// Only items with a non-null name are kept. For example, of three
							// items where the second has a null contentName value, the returned
							// list holds the first and third in order.
							if(mGoodInfo.getContentName() != null) {
								contents.add(mGoodInfo);
							}
						}

					}
					return contents;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
