/*
 * Extracts book-price details from a price response: four single values under
 * Response.GetBookPriceRsp and a list of per-provider price entries. The methods share no state
 * and each works on the passed document alone. Every single-value method returns an empty string
 * when the document is null, the field is absent, or reading it throws. Callers therefore cannot
 * tell an absent price from an empty one.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;

import java.util.ArrayList;

public class GetBookPrice_XMLDataParser {
	public String parseRealPriceFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> realPriceList;
		String realPrice = "";
		if(doc != null) {
			try{
				realPriceList = doc.get("Response.GetBookPriceRsp.realPrice");
				if(realPriceList != null && realPriceList.size() > 0) {
					realPrice = realPriceList.get(0).getValue();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return realPrice;
	}

	public String parseContentIdFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> nameList;
		String contentId = "";
		if(doc != null) {
			try{
				nameList = doc.get("Response.GetBookPriceRsp.contentId");
				if(nameList != null && nameList.size() > 0) {
					contentId = nameList.get(0).getValue();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return contentId;
	}

	public String parseContentNameFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> nameList;
		String contentName = "";
		if(doc != null) {
			try{
				nameList = doc.get("Response.GetBookPriceRsp.contentName");
				if(nameList != null && nameList.size() > 0) {
					contentName = nameList.get(0).getValue();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return contentName;
	}
	
	public String parseLowestPriceFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> nameList;
		String lowestPrice = "";
		if(doc != null) {
			try{
				nameList = doc.get("Response.GetBookPriceRsp.lowestPrice");
				if(nameList != null && nameList.size() > 0) {
					lowestPrice = nameList.get(0).getValue();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return lowestPrice;
	}
	
	/**
	 * Builds one entry from each CpPrice item, mapping cpId to id and cpName to name, and copying
	 * the price and discount texts as given. Returns null for a null document, an absent
	 * CpPriceList, or any exception, such as an item lacking one of the four children. Returns an
	 * empty list when the container holds no items.
	 */
	public ArrayList<BaseBlock.Entry> parseCpPriceListFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<XML.Doc.Element> contentInfoList = null;
				contentInfoList = doc.get("Response.GetBookPriceRsp.CpPriceList");
				if (contentInfoList != null && contentInfoList.size() > 0) {
					ArrayList<BaseBlock.Entry> contents = new ArrayList<BaseBlock.Entry>();
					ArrayList<XML.Doc.Element> list = doc.get("Response.GetBookPriceRsp.CpPriceList.CpPrice");
					BaseBlock.Entry book;
					XML.Doc.Element content;
					if(list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							book = new BaseBlock.Entry();
							content = list.get(i);
							book.id = content.get("cpId").get(0).getValue();
							book.name = content.get("cpName").get(0).getValue();
							book.cpPrice = content.get("cpPrice").get(0).getValue();
							book.cpDiscount = content.get("cpDiscount").get(0).getValue();
							// Entries whose id or name value is null are dropped, while the rest
							// keep their document order.
							if (book.id != null && book.name != null) {
								contents.add(book);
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
