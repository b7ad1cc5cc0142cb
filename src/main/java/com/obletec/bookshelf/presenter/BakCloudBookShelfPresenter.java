/*
 * Builds the XML body of the bakCloudBookShelf request, which uploads a list of BookmarkRecord
 * entries together with three extra values. setRequestParams must run before getParamsBody. It
 * pulls a HashMap out of the Bundle under bakCloudBookShelfData. getParamsBody then reads the list
 * under bak_cloud_list and the values under onlineOrdownload, isfinish and uploadTime from that
 * map. The constructor passes code 102, the callback and no parse class to XmlPresenter.
 */
package com.obletec.bookshelf.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.database.repository.model.BookmarkRecord;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 备份云书架
 */
public final class BakCloudBookShelfPresenter extends XmlPresenter {
	
	/**
	 * Holds the map taken from the Bundle; it stays null until setRequestParams runs, so
	 * getParamsBody depends on that call coming first.
	 */
	private HashMap<String, Object> params = null;

	/**
	 * 构造含id参数的请求
	 */
	public BakCloudBookShelfPresenter(RequestCallback listen) {
		super(102, listen, null);
	}
	
	/**
	 * 拼接请求实体
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getParamsBody() {
		List<BookmarkRecord> list = (List<BookmarkRecord>) this.params.get("bak_cloud_list");
		
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<BakCloudBookShelfReq>");
		// An empty list leaves out the BookmarkList element entirely, so the request then carries
		// only the three trailing values.
		if(list.size() > 0){
			sb.append("<BookmarkList>");
			for(int i = 0; i < list.size(); i++){
				BookmarkRecord bookMarkRecord = list.get(i);
				sb.append("<Bookmark>");	
				// contentID is written for every record with no presence check; String.valueOf
				// inside escapeXml turns a null contentId into the text null.
				sb.append("<contentID>").append(escapeXml(bookMarkRecord.contentId)).append("</contentID>");
				if(!TextUtils.isEmpty(bookMarkRecord.chapterId)){
					sb.append("<chapterID>").append(escapeXml(bookMarkRecord.chapterId)).append("</chapterID>");
				}
				// position is always written and is appended as is, without going through
				// escapeXml.
				sb.append("<position>").append(bookMarkRecord.position).append("</position>");
				
				// The optional string fields from here on are written only when non-null and
				// non-empty, and each is HTML-encoded so characters such as < or & cannot break
				// the XML.
				if(bookMarkRecord.readSchedule != null && !bookMarkRecord.readSchedule.equals("")){
					sb.append("<readSchedule>").append(escapeXml(bookMarkRecord.readSchedule)).append("</readSchedule>");
				}
				if(bookMarkRecord.bookmarkTree != null && !bookMarkRecord.bookmarkTree.equals("")){
					sb.append("<bookmarkTree>").append(escapeXml(bookMarkRecord.bookmarkTree)).append("</bookmarkTree>");
				}
				// -1 marks isFascicle as unset; any other value, including 0, is written.
				if(bookMarkRecord.isFascicle != -1){
					sb.append("<isFascicle>").append(bookMarkRecord.isFascicle).append("</isFascicle>");
				}
				if(bookMarkRecord.fascicleId != null && !bookMarkRecord.fascicleId.equals("")){
					sb.append("<fascicleID>").append(escapeXml(bookMarkRecord.fascicleId)).append("</fascicleID>");
				}
				if(bookMarkRecord.timeStamp != null && !bookMarkRecord.timeStamp.equals("")){
					sb.append("<timeStamp>").append(escapeXml(bookMarkRecord.timeStamp)).append("</timeStamp>");
				}
				if(bookMarkRecord.folderId != null && !bookMarkRecord.folderId.equals("")){
					sb.append("<folderId>").append(escapeXml(bookMarkRecord.folderId)).append("</folderId>");
				}
				if(bookMarkRecord.folderName != null && !bookMarkRecord.folderName.equals("")){
					sb.append("<folderName>").append(escapeXml(bookMarkRecord.folderName)).append("</folderName>");
				}
				if(bookMarkRecord.folderLastTime != null && !bookMarkRecord.folderLastTime.equals("")){
					sb.append("<folderLastTime>").append(escapeXml(bookMarkRecord.folderLastTime)).append("</folderLastTime>");
				}
				sb.append("</Bookmark>");
			}
			sb.append("</BookmarkList>");
		}
		// These three values come straight from the map and are appended in their string form
		// without encoding; a missing key appends the text null.
		sb.append("<onlineOrdownload>").append(this.params.get("onlineOrdownload")).append("</onlineOrdownload>");
		sb.append("<isfinish>").append(this.params.get("isfinish")).append("</isfinish>");
		sb.append("<uploadTime>").append(this.params.get("uploadTime")).append("</uploadTime>");
		sb.append("</BakCloudBookShelfReq>");
		sb.append("</Request>");
		return sb.toString();
	}
	
	/**
	 * Wraps TextUtils.htmlEncode, which turns <, >, &, ' and " into entities; String.valueOf lets
	 * it accept any object.
	 */
	private static String escapeXml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getReqName() {
		return "bakCloudBookShelf";
	}

	/**
	 * 获取请求参数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setRequestParams(Bundle params) {
		// Replaces the whole map on each call; the Bundle must hold a HashMap under
		// bakCloudBookShelfData, or the cast throws ClassCastException.
		this.params = (HashMap<String, Object>) params.getSerializable("bakCloudBookShelfData");
	}
}
