/*
 * Turns a parsed order-confirmation response Doc into beans for the confirm-order screen. One
 * method fills a ConfirmOrderInfo with the order summary and receiver details, one builds the list
 * of goods, and one builds the list of promotion Entry objects. Each method reads only its own
 * paths under Response.ConfimOrderRsp, so the three share no state and can be called on the same
 * Doc in any order. All three catch every exception and print the stack trace instead of throwing,
 * then return either null or a partly filled result.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.midlayer.XML.Doc.Element;
import com.renvilia.reader.ui.block.BaseBlock.Entry;

import java.util.ArrayList;

/**
 * 确认订单摘要的数据的解析类--封装xml转换为JavaBean的过程
 */
public class ConfirmOrder_XMLDataParser {

	/**
	 * 从收到的xml数据中解析提取相关信息,生成订单摘要的数据
	 * 
	 * @param doc
	 *            xml节点列表
	 */
	public ConfirmOrderInfo parseConfirmeOrderRspFromXml(Doc doc) {
		ConfirmOrderInfo mConfirmOrderInfo = null;
		try {
			if (doc != null) {
				// The result stays null only when doc is null. Once the bean is created here it is
				// returned even if a later lookup throws, so callers may get a partly filled bean.
				mConfirmOrderInfo = new ConfirmOrderInfo();
				// Every field follows the same pattern: look up the dotted path, and only when at
				// least one element matches, copy the first element's value. A missing tag leaves
				// the setter uncalled and the field at its default, and any further matching
				// elements are ignored.
				ArrayList<Element> elements = doc
						.get("Response.ConfimOrderRsp.msisdn");
				if (elements != null && elements.size() > 0) {
					String msisdn = elements.get(0).getValue();
					mConfirmOrderInfo.setMsisdn(msisdn);
				}

				elements = doc.get("Response.ConfimOrderRsp.cpId");
				if (elements != null && elements.size() > 0) {
					String cpId = elements.get(0).getValue();
					mConfirmOrderInfo.setCpId(cpId);
				}

				elements = doc.get("Response.ConfimOrderRsp.cpName");
				if (elements != null && elements.size() > 0) {
					String cpName = elements.get(0).getValue();
					mConfirmOrderInfo.setCpName(cpName);
				}

				elements = doc.get("Response.ConfimOrderRsp.orderId");
				if (elements != null && elements.size() > 0) {
					String orderId = elements.get(0).getValue();
					mConfirmOrderInfo.setOrderId(orderId);
				}

				elements = doc.get("Response.ConfimOrderRsp.status");
				if (elements != null && elements.size() > 0) {
					String status = elements.get(0).getValue();
					mConfirmOrderInfo.setStatus(status);
				}

				elements = doc.get("Response.ConfimOrderRsp.receiverType");
				if (elements != null && elements.size() > 0) {
					String receiverType = elements.get(0).getValue();
					mConfirmOrderInfo.setReceiverType(receiverType);
				}

				elements = doc.get("Response.ConfimOrderRsp.sendType");
				if (elements != null && elements.size() > 0) {
					String sendType = elements.get(0).getValue();
					mConfirmOrderInfo.setSendType(sendType);
				}

				elements = doc.get("Response.ConfimOrderRsp.deliverFee");
				if (elements != null && elements.size() > 0) {
					String deliverFee = elements.get(0).getValue();
					mConfirmOrderInfo.setDeliverFee(deliverFee);
				}

				elements = doc.get("Response.ConfimOrderRsp.isNeedReceipt");
				if (elements != null && elements.size() > 0) {
					String isNeedReceipt = elements.get(0).getValue();
					mConfirmOrderInfo.setIsNeedReceipt(isNeedReceipt);
				}

				elements = doc.get("Response.ConfimOrderRsp.receiptName");
				if (elements != null && elements.size() > 0) {
					String receiptName = elements.get(0).getValue();
					mConfirmOrderInfo.setReceiptName(receiptName);
				}

				elements = doc.get("Response.ConfimOrderRsp.totalFee");
				if (elements != null && elements.size() > 0) {
					String totalFee = elements.get(0).getValue();
					mConfirmOrderInfo.setTotalFee(totalFee);
				}

				// Receiver fields sit one level deeper, under RecepterInfo, but keep the same
				// first-match-only rule.
				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.name");
				if (elements != null && elements.size() > 0) {
					String name = elements.get(0).getValue();
					mConfirmOrderInfo.setName(name);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.phone");
				if (elements != null && elements.size() > 0) {
					String phone = elements.get(0).getValue();
					mConfirmOrderInfo.setPhone(phone);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.provinceId");
				if (elements != null && elements.size() > 0) {
					String provinceId = elements.get(0).getValue();
					mConfirmOrderInfo.setProvinceId(provinceId);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.provinceName");
				if (elements != null && elements.size() > 0) {
					String provinceName = elements.get(0).getValue();
					mConfirmOrderInfo.setProvinceName(provinceName);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.cityId");
				if (elements != null && elements.size() > 0) {
					String cityId = elements.get(0).getValue();
					mConfirmOrderInfo.setCityId(cityId);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.cityName");
				if (elements != null && elements.size() > 0) {
					String cityName = elements.get(0).getValue();
					mConfirmOrderInfo.setCityName(cityName);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.areaId");
				if (elements != null && elements.size() > 0) {
					String areaId = elements.get(0).getValue();
					mConfirmOrderInfo.setAreaId(areaId);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.areaName");
				if (elements != null && elements.size() > 0) {
					String areaName = elements.get(0).getValue();
					mConfirmOrderInfo.setAreaName(areaName);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.zipCode");
				if (elements != null && elements.size() > 0) {
					String zipCode = elements.get(0).getValue();
					mConfirmOrderInfo.setZipCode(zipCode);
				}

				elements = doc.get("Response.ConfimOrderRsp.RecepterInfo.address");
				if (elements != null && elements.size() > 0) {
					String address = elements.get(0).getValue();
					mConfirmOrderInfo.setAddress(address);
				}
			}
		} catch (Exception e) {
			// The exception is printed and then swallowed, and whatever was set before it is kept.
			e.printStackTrace();
		}

		return mConfirmOrderInfo;
	}

	/**
	 * 从收到的xml数据中解析提取商品清单,生成商品实例
	 * 
	 * @param doc
	 *            xml节点列表
	 */
	public ArrayList<OrderInfo_GoodInfo> parseCardContentListFormXml(Doc doc) {
		try {
			if (doc != null) {
				// The container tag decides between null and a list. Without CardContentList the
				// method returns null; with it the method returns a list, which is empty if there
				// are no CardContent children.
				ArrayList<Element> cardElements = doc
						.get("Response.ConfimOrderRsp.CardContentList");
				if (cardElements != null && cardElements.size() > 0) {
					ArrayList<OrderInfo_GoodInfo> contentList = new ArrayList<OrderInfo_GoodInfo>();
					ArrayList<Element> elements = doc
							.get("Response.ConfimOrderRsp.CardContentList.CardContent");
					if (elements != null && elements.size() > 0) {
						for (int i = 0; i < elements.size(); i++) {
							OrderInfo_GoodInfo info = new OrderInfo_GoodInfo();
							Element element = elements.get(i);
							// Each CardContent is read through its own children, taking the first
							// singlePrice, count and contentName. singlePrice stays a string,
							// while count is parsed as an int.
							String singlePrice = element.get("singlePrice")
									.get(0).getValue();
							info.setSinglePrice(singlePrice);
							// Integer.parseInt throws on a non-numeric or out-of-range count such
							// as "2x". The catch then discards the whole list and returns null,
							// not just this item.
							int count = Integer.parseInt(element.get("count")
									.get(0).getValue());
							info.setCount(count);
							String contentName = element.get("contentName")
									.get(0).getValue();
							info.setContentName(contentName);
							// Goods without a contentName value are dropped. For example, three
							// CardContent tags where one yields a null name give a list of two.
							if (info.getContentName() != null) {
								contentList.add(info);
							}

						}
					}
					return contentList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when doc is null, when the container tag is absent, or when parsing threw.
		return null;
	}

	/**
	 * 从推广信息列表中获取信息实体
	 * 
	 * @param doc
	 *            xml节点
	 * @return 优惠信息列表
	 */
	public ArrayList<Entry> parsePromotionInfoListFormXml(Doc doc) {
		try {
			if (doc != null) {
				ArrayList<Element> eles = doc
						.get("Response.ConfimOrderRsp.PromotionInfoList");
				// Same null-versus-empty rule as the goods list: no PromotionInfoList tag returns
				// null, and a container with no PromotionInfo returns an empty list.
				if (eles != null && eles.size() > 0) {
					ArrayList<Entry> promotionList = new ArrayList<Entry>();
					ArrayList<Element> elements = doc
							.get("Response.ConfimOrderRsp.PromotionInfoList.PromotionInfo");
					if (elements != null && elements.size() > 0) {
						for (int i = 0; i < elements.size(); i++) {
							Entry book = new Entry();
							Element element = elements.get(i);
							// Unlike the goods list, every PromotionInfo is kept, even one whose
							// PromotionDesc or DiscountAmount value is null. DiscountAmount is
							// kept as a string.
							book.PromotionDesc = element
									.get("PromotionDesc").get(0).getValue();
							book.DiscountAmount = element
									.get("DiscountAmount").get(0).getValue();
							promotionList.add(book);
						}
					}
					return promotionList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure on any single PromotionInfo also lands here, so one bad entry loses the whole
		// list.
		return null;
	}
}
