/*
 * Reads search responses from a Doc into SearchContent or HotSearchInfo. getSearchContent and
 * getSearchPhysicalContent walk the same SearchContentRsp path but read different child keys,
 * while getHotSearchInfo collects top contents, hot search words and hot authors. Each method
 * catches every exception, logs it and returns what it had built. All three reuse the element
 * field as their loop cursor.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.midlayer.XML.Doc;
import com.renvilia.reader.midlayer.XML.Doc.Element;

import java.util.ArrayList;

/**
 * 搜索书籍返回包的解析类
 * 
 */
public class Search_XMLDataParser {

	Doc mDoc = null;
	/**
	 * Scratch cursor shared by all methods; after a call it holds the last element visited, so it
	 * carries no meaning between calls.
	 */
	private Element element;

	public Search_XMLDataParser(Doc doc) {
		this.mDoc = doc;
	}

	/**
	 * Never returns null: with a null mDoc the NullPointerException is caught and an empty result
	 * comes back. A non-numeric totalRecordCount also throws before the list is read, which gives
	 * an empty list.
	 */
	public SearchContent getSearchContent() {

		SearchContent mSearchContent = new SearchContent();
		try {
			// totalRecordCount
			ArrayList<Element> mTotalRecordList = mDoc
					.get("Response.SearchContentRsp.totalRecordCount");
			if (mTotalRecordList != null && mTotalRecordList.size() > 0) {
				mSearchContent.setTotalRecordCount(Integer
						.valueOf(mTotalRecordList.get(0).getValue()));
			}

			// ContentList/ContentInfo[]
			ArrayList<Element> list = mDoc
					.get("Response.SearchContentRsp.ContentInfoList.ContentInfo");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					element = list.get(i);
					// Each ContentInfo yields an entry even if none of its children exist; the
					// setters for missing children are simply not called.
					Search_ContentInfo mContentInfo = new Search_ContentInfo();

					// ContentID
					ArrayList<Element> mSubList = element.get("contentID");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setContentID(mSubList.get(0).getValue());
					}

					// name--->contentName
					mSubList = element.get("name");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setName(mSubList.get(0).getValue());
					}

					// authorID
					mSubList = element.get("authorID");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setAuthorID(mSubList.get(0).getValue());
					}

					// authorName
					mSubList = element.get("authorName");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setAuthorName(mSubList.get(0).getValue());
					}

					// description
					mSubList = element.get("description");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setDescription(mSubList.get(0).getValue());
					}
					mSearchContent.addContent(mContentInfo);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mSearchContent;
	}

	/**
	 * Same flow as getSearchContent, but it reads ContentID with a capital C, takes the author
	 * name from the author child and sets no authorID.
	 */
	public SearchContent getSearchPhysicalContent() {

		SearchContent mSearchContent = new SearchContent();
		try {
			// totalRecordCount
			ArrayList<Element> mTotalRecordList = mDoc
					.get("Response.SearchContentRsp.totalRecordCount");
			if (mTotalRecordList != null && mTotalRecordList.size() > 0) {
				mSearchContent.setTotalRecordCount(Integer
						.valueOf(mTotalRecordList.get(0).getValue()));
			}

			// ContentList/ContentInfo[]
			ArrayList<Element> list = mDoc
					.get("Response.SearchContentRsp.ContentInfoList.ContentInfo");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					element = list.get(i);
					Search_ContentInfo mContentInfo = new Search_ContentInfo();

					// ContentID
					ArrayList<Element> mSubList = element.get("ContentID");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setContentID(mSubList.get(0).getValue());
					}

					// name--->contentName
					mSubList = element.get("name");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setName(mSubList.get(0).getValue());
					}

					// authorName
					mSubList = element.get("author");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setAuthorName(mSubList.get(0).getValue());
					}

					// description
					mSubList = element.get("description");
					if (mSubList != null && mSubList.size() > 0) {
						mContentInfo.setDescription(mSubList.get(0).getValue());
					}
					mSearchContent.addContent(mContentInfo);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mSearchContent;
	}

	/**
	 * Has no null checks. A missing section, or a ContentInfo without contentID or contentName,
	 * throws; the catch then returns the object with only the entries and sections added before
	 * that point, skipping every later section.
	 */
	public HotSearchInfo getHotSearchInfo() {

		HotSearchInfo mHotSearchInfoRsp = null;
		try {
			mHotSearchInfoRsp = new HotSearchInfo();
			// 获取热门搜索内容
			ArrayList<Element> list = mDoc
					.get("Response.GetHotSearchInfoRsp.TopContent.ContentInfoList.ContentInfo");
			for (int i = 0; i < list.size(); i++) {
				element = list.get(i);
				TopContentInfo mContentInfo = new TopContentInfo();
				mContentInfo.setContentID(element.get("contentID").get(0)
						.getValue());
				mContentInfo.setContentName(element.get("contentName").get(0)
						.getValue());
				mHotSearchInfoRsp.addTopContent(mContentInfo);
			}

			// 获取热门搜索
			ArrayList<Element> list2 = mDoc
					.get("Response.GetHotSearchInfoRsp.HotContentSearch.SearchContentList.searchContent");
			for (int i = 0; i < list2.size(); i++) {
				element = list2.get(i);
				// Each searchContent element's own text is the hot search word; the authors
				// section below is read the same way.
				mHotSearchInfoRsp.addHotContentSearch(element.getValue());
			}

			// 获取热门作者
			ArrayList<Element> list3 = mDoc
					.get("Response.GetHotSearchInfoRsp.HotAuthorSearch.SearchContentList.searchContent");
			for (int i = 0; i < list3.size(); i++) {
				element = list3.get(i);
				mHotSearchInfoRsp.addHotAuthorSearch(element.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHotSearchInfoRsp;
	}

}
