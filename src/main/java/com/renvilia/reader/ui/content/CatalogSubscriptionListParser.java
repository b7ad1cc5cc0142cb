/*
 * Reads monthly-subscription catalog entries from a response document whose layout depends on the
 * type given at construction. TYPE_1 reads GetCatalogSubscriptionListRsp, and TYPE_2 reads the
 * list nested in GetNewSubscriptionListRsp. parse must run before the getters, which otherwise
 * return 0 and null. It fills the total record count and then up to the requested number of items.
 * Any other type yields a count of 0 and a null list.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.NLog;

import java.util.ArrayList;

public class CatalogSubscriptionListParser {
	
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	
	/**
	 * One catalog entry, holding the first value of each of its four child elements as text.
	 */
	public static class MonthlyPayItem {
		public String catalogID;
		public String catalogName;
		public String fee;
		public String parentCatalogID;
	}
	
	private XML.Doc mDoc = null;
	private ArrayList<MonthlyPayItem> mMonthlyPayList;
	private int mTotalCount;
	
	private int mMonthlyPaySize;
	private int mType;
	
	/**
	 * A size of this value, or of any value up to 0, means no limit on how many items are kept.
	 */
	public static final int DEFAULT_SIZE = -1;
	
	public CatalogSubscriptionListParser(int size,XML.Doc doc,int type){
		mMonthlyPaySize = size;
		mDoc = doc;
		mType = type;
	}
	
	/**
	 * The count is parsed in its own try block. A missing or non-numeric total then leaves
	 * mTotalCount unchanged, and the item list is still parsed.
	 */
	public void parse(){
		try {
			mTotalCount = parseMonthlyPayTotalCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMonthlyPayList = parseMonthlyPayFromXml();
	}
	
	public int getTotalCount(){
		return mTotalCount;
	}
	
	public ArrayList<MonthlyPayItem> getMonthlyPayList(){
		return mMonthlyPayList;
	}
	
	/**
	 * 解析包月图书总数
	 */
	private int parseMonthlyPayTotalCount(){
		XML.Doc.Element totalCount = null;
		
		switch(mType){
		case CatalogSubscriptionListParser.TYPE_1: 
			totalCount = mDoc.get("Response.GetCatalogSubscriptionListRsp.totalRecordCount").get(0);
			break;
		case CatalogSubscriptionListParser.TYPE_2: 
			totalCount = mDoc.get("Response.GetNewSubscriptionListRsp.CatalogSubscriptionList.totalRecordCount").get(0);
			break;
		}
		
		int count = 0;
		if (null != totalCount) {
			count = Integer.parseInt(totalCount.getValue());
		} 
		
		NLog.e("CatalogSubscriptionListParser","totalCount"+" "+"CatalogSubscriptionList:"+count);
		return count;
	}
	
	
	/**
	 * 获取包月图书列表集合
	 */
	private ArrayList<MonthlyPayItem> parseMonthlyPayFromXml() {
		//包月图书集合
		ArrayList<MonthlyPayItem> monthlyPayList = null;
		//解析包月列表元素
		ArrayList<XML.Doc.Element> monthlyPays = null;
		try {
			
			switch(mType){
			case CatalogSubscriptionListParser.TYPE_1: 
				monthlyPays = mDoc.get("Response.GetCatalogSubscriptionListRsp.CatalogInfoList.CatalogInfo");
				break;
			case CatalogSubscriptionListParser.TYPE_2: 
				monthlyPays = mDoc.get("Response.GetNewSubscriptionListRsp.CatalogSubscriptionList.CatalogInfoList.CatalogInfo");
				break;
			}
			
			if (monthlyPays != null && monthlyPays.size() > 0) {
				monthlyPayList = new ArrayList<MonthlyPayItem>();
				int size = monthlyPays.size();
				int len = size;
				int showCount = mMonthlyPaySize;
				if(showCount > 0){
					// Caps the list at the requested size. With 10 elements and a size of 3, len
					// is 3; with 2 elements it stays 2.
					len = size > showCount ? showCount:size;
				}
				
				for (int i = 0; i < len; i++) {
					MonthlyPayItem item = new MonthlyPayItem();
					XML.Doc.Element monthlyPayE = monthlyPays.get(i);

					// Each entry needs all four children. If a lookup throws, the catch ends the
					// loop and the method returns the entries added so far.
					XML.Doc.Element  ele = monthlyPayE.get("parentCatalogID").get(0);
					item.parentCatalogID = ele.getValue();
					 ele = monthlyPayE.get("catalogID").get(0);
					item.catalogID = ele.getValue();
					ele = monthlyPayE.get("catalogName").get(0);
					item.catalogName = ele.getValue();
					ele = monthlyPayE.get("fee").get(0);
					item.fee = ele.getValue();
					
					monthlyPayList.add(item);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monthlyPayList;
	}
}
