/*
 * Serializes a batch of bookmark records into an asynchronous XML request. setRequestParams stores
 * a map and a batch ID from the Bundle. getXMLParam walks the BookmarkRecord list in that map and
 * writes one Bookmark element per record, HTML-encoding most text fields and leaving out empty
 * ones; it then appends three more map values unencoded. The batch ID is not sent in the XML and
 * is only exposed through getBatch_id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.BookmarkRecord;

import java.util.HashMap;
import java.util.List;

public class bakCloudBookShelf extends NativeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * getXMLParam reads the keys bak_cloud_list, onlineOrdownload, isfinish and uploadTime from
	 * this map.
	 */
	private HashMap<String,Object> map;
	
	private long mBatchId;
	
	@Override
	public void setRequestParams(Bundle params) {
		map = (HashMap<String, Object>) params.getSerializable("bakCloudBookShelfData");
		// getLong returns 0 when batch_id is absent.
		mBatchId = params.getLong("batch_id");
	}

	@Override
	public String getXMLParam() {
		// Precondition: setRequestParams has run, and the map holds a List<BookmarkRecord> under
		// "bak_cloud_list". Neither the map nor the list is null-checked.
		List<BookmarkRecord> list = (List<BookmarkRecord>) map.get("bak_cloud_list");
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("<Request>");
		
		buffer.append("<BakCloudBookShelfReq>");
		// An empty list drops the whole BookmarkList element instead of sending an empty one.
		if(list.size() > 0 ){
			buffer.append("<BookmarkList>");
			for (int i = 0; i < list.size(); i++) {
				BookmarkRecord bDBItem = list.get(i);
				buffer.append("<Bookmark>");
				buffer.append("<contentID>");
		        // String.valueOf turns contentId into text before it is HTML-encoded.
		        buffer.append(TextUtils.htmlEncode(String.valueOf(bDBItem.contentId)));
		        buffer.append("</contentID>");
		        // Null and empty string fields are treated alike: neither writes an element.
		        if(bDBItem.chapterId != null && !bDBItem.chapterId.equals("")){
		        buffer.append("<chapterID>");
		        buffer.append(TextUtils.htmlEncode(bDBItem.chapterId));
				buffer.append("</chapterID>");
		        }
				buffer.append("<position>");
				// position is always written and is not encoded.
				buffer.append(bDBItem.position);
				buffer.append("</position>");
				
				if(bDBItem.readSchedule != null && !bDBItem.readSchedule.equals("")){
					buffer.append("<readSchedule>");
					buffer.append(TextUtils.htmlEncode(bDBItem.readSchedule));
					buffer.append("</readSchedule>");
				}
				if(bDBItem.bookmarkTree != null && !bDBItem.bookmarkTree.equals("")){
					buffer.append("<bookmarkTree>");
					buffer.append(TextUtils.htmlEncode(bDBItem.bookmarkTree));
					buffer.append("</bookmarkTree>");
				}
				// -1 marks isFascicle as absent; any other value, including 0, is written.
				if(bDBItem.isFascicle != -1){
					buffer.append("<isFascicle>");
					buffer.append(bDBItem.isFascicle);
					buffer.append("</isFascicle>");
				}
				if (bDBItem.fascicleId != null && !bDBItem.fascicleId.equals("")) {
					buffer.append("<fascicleID>");
					buffer.append(TextUtils.htmlEncode(bDBItem.fascicleId));
					buffer.append("</fascicleID>");
				}
				if(bDBItem.timeStamp !=null && !bDBItem.timeStamp.equals("")){
					buffer.append("<timeStamp>");
					buffer.append(TextUtils.htmlEncode(bDBItem.timeStamp));
					buffer.append("</timeStamp>");
				}
				if(bDBItem.folderId !=null && !bDBItem.folderId.equals("")){
					buffer.append("<folderId>");
					buffer.append(TextUtils.htmlEncode(bDBItem.folderId));
					buffer.append("</folderId>");
				}
				if(bDBItem.folderName !=null && !bDBItem.folderName.equals("")){
					buffer.append("<folderName>");
					buffer.append(TextUtils.htmlEncode(bDBItem.folderName));
					buffer.append("</folderName>");
				}
				if(bDBItem.folderLastTime !=null && !bDBItem.folderLastTime.equals("")){
					buffer.append("<folderLastTime>");
					buffer.append(TextUtils.htmlEncode(bDBItem.folderLastTime));
					buffer.append("</folderLastTime>");
				}
				
				buffer.append("</Bookmark>");
			}
			buffer.append("</BookmarkList>");
		}
		
		buffer.append("<onlineOrdownload>");
		// These three values come straight from the map without encoding, and a missing key
		// appends the text null.
		buffer.append(map.get("onlineOrdownload"));
		buffer.append("</onlineOrdownload>");
		
		buffer.append("<isfinish>");
		buffer.append(map.get("isfinish"));
		buffer.append("</isfinish>");
		
		buffer.append("<uploadTime>");
		buffer.append(map.get("uploadTime"));
		buffer.append("</uploadTime>");
		
		buffer.append("</BakCloudBookShelfReq>");
		buffer.append("</Request>");
		
		new StringBuilder("xml = ").append((Object) buffer);
		
		String xml = buffer.toString();
		
		return xml;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}

	@Override
	public DownloadTypes.DownloadAction getRequestMsgType() {
		return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
	}
	
	/**
	 * Returns the batch ID from setRequestParams, or 0 if that never ran or the key was missing.
	 */
	public long getBatch_id() {
		return mBatchId;
	}

}
