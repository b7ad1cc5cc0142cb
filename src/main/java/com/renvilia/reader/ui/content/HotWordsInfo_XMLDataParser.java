/*
 * Reads a hot-words response under Response.GetHotwordsInfoRsp: a record count, the hot-words
 * text, a description and a list of book entries. The methods keep no state and can be called in
 * any order on the same document.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;

import java.util.ArrayList;

public class HotWordsInfo_XMLDataParser {
	/**
	 * Returns 0 for a null document, a missing count, or text that parseInt rejects, because the
	 * exception skips the assignment; "25" gives 25.
	 */
	public int parseTotalCountFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> totalCountList;
		int count = 0;
		if(doc != null) {
			try{
				totalCountList = doc.get("Response.GetHotwordsInfoRsp.totalRecordCount");
				if(totalCountList != null && totalCountList.size() > 0) {
					count = Integer.parseInt(totalCountList.get(0).getValue());
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	
	public String parseHotwordsFromXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> nameList;
		String hotwords = "";
		if(doc != null) {
			try{
				nameList = doc.get("Response.GetHotwordsInfoRsp.hotwords");
				if(nameList != null && nameList.size() > 0) {
					hotwords = nameList.get(0).getValue();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return hotwords;
	}

	/**
	 * Returns an empty list when there is no description, and at most one entry otherwise. That
	 * entry comes from the first description element, with a null value replaced by an empty
	 * string. Returns null only for a null document or an exception.
	 */
	public ArrayList<HotWordsInfo> parseHotwordsInfoFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<HotWordsInfo> descriptionlist = new ArrayList<HotWordsInfo>();
				ArrayList<XML.Doc.Element> list = doc.get("Response.GetHotwordsInfoRsp.description");
				HotWordsInfo tmphotwordsInfo = null;
				if(list != null && list.size() > 0) {
					tmphotwordsInfo = new HotWordsInfo();
					tmphotwordsInfo.value = list.get(0).getValue();
					if(tmphotwordsInfo.value == null){
						tmphotwordsInfo.value = "";
					}
					descriptionlist.add(tmphotwordsInfo);
				}
				return descriptionlist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps each ContentInfo's contentID to id and contentName to data, keeping only entries where
	 * both values are non-null. Null comes back for a null document, an absent ContentInfoList, or
	 * any exception, including an item lacking either child.
	 */
	public ArrayList<BaseBlock.Entry> parseHotwordsBookFormXml(XML.Doc doc) {
		try {
			if (doc != null) {
				ArrayList<XML.Doc.Element> contentInfoList = null;
				contentInfoList = doc.get("Response.GetHotwordsInfoRsp.ContentInfoList");
				if (contentInfoList != null && contentInfoList.size() > 0) {
					ArrayList<BaseBlock.Entry> contents = new ArrayList<BaseBlock.Entry>();
					ArrayList<XML.Doc.Element> list = doc.get("Response.GetHotwordsInfoRsp.ContentInfoList.ContentInfo");
					BaseBlock.Entry book;
					XML.Doc.Element content;
					if(list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							book = new BaseBlock.Entry();
							content = list.get(i);
							book.id = content.get("contentID").get(0).getValue();
							book.data = content.get("contentName").get(0).getValue();
							if (book.id != null && book.data != null) {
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
