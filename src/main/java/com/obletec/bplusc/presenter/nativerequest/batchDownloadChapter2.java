/*
 * Builds the same kind of chapter download request as batchDownloadChapter, but under a
 * BatchDownloadChapterReq2 element. It keeps one DownloadItem instead of a list, stores a
 * confirmOrder flag and also sends returnSize. setRequestParams fills every field from the Bundle,
 * getXMLParam writes only the request-side fields, and the getters return the rest to the caller.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.util.ArrayList;

public class batchDownloadChapter2 extends NativeRequest {
	private static final long serialVersionUID = 1L;
	private String bookId;
	private ArrayList<String> chapterId;
	private String catalogId;
	private String voiceCodeRate;
	private boolean isCloudHandler;
	private boolean isOrdered;
	public String paymentId = null;
	private boolean confirmOrder;
	private DownloadItem data;
	private int behaviour;
	
	public boolean isOrdered() {
		return isOrdered;
	}
	
	public boolean isCloudHandler() {
		return isCloudHandler;
	}


	@Override
	public void setRequestParams(Bundle params) {
		bookId = params.getString("bookId");
		chapterId = (ArrayList<String>) params.getSerializable("chapterId");
		catalogId = params.getString("catalogId");
		voiceCodeRate = params.getString("voiceCodeRate");
		isCloudHandler = params.getBoolean("isCloudHandler");
		isOrdered = params.getBoolean("isHaveOrdered");
		// confirmOrder is only stored for getIsConfirmOrder and never appears in the XML.
		confirmOrder = params.getBoolean("confirmOrder");
		// The single DownloadItem is read from the key data, and a missing key gives null.
		data = (DownloadItem) params.getSerializable("data");
		paymentId = params.getString("paymentId");
		
		// The value indexes NetworkConfig.RequestMode.copyValues(), and -1 leaves behaviour at 0.
		// A missing key reads as 0 and picks the first entry, so callers must pass -1 or an index
		// inside the array.
		int request_behaviour = params.getInt("user_behaviour");
		if(request_behaviour != -1)
			behaviour = NetworkConfig.RequestMode.copyValues()[request_behaviour];
	}


	@Override
	public String getXMLParam() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<Request>");
		buffer.append("<BatchDownloadChapterReq2>");
		buffer.append("<bookId>");
		buffer.append(bookId);
		buffer.append("</bookId>");
		buffer.append("<ChapterIdList>");
		// A null or empty list still writes an empty ChapterIdList element, and returnSize below
		// is then 0.
		if(chapterId != null && chapterId.size() > 0){
			for (String str : chapterId) {
				buffer.append("<chapterId>");
				buffer.append(str);
				buffer.append("</chapterId>");
			}
		}
		buffer.append("</ChapterIdList>");
		// catalogId and voiceCodeRate are left out when null or empty, but bookId and the chapter
		// IDs are written as given, even when null.
		if(catalogId != null && !"".equals(catalogId)){
		    buffer.append("<catalogId>");
		    buffer.append(catalogId);
		    buffer.append("</catalogId>");
		}
		buffer.append("<versionCartoon>");
		buffer.append(ComicReader.versionCartoon);
		buffer.append("</versionCartoon>");
		if(voiceCodeRate != null && !"".equals(voiceCodeRate)){
			buffer.append("<voiceCodeRate>");
			buffer.append(voiceCodeRate);
			buffer.append("</voiceCodeRate>");
		}
		//returnSize取请求中chapterId的数量
		buffer.append("<returnSize>");
		// A null chapterId counts as zero IDs. For example, three IDs give
		// <returnSize>3</returnSize>.
		buffer.append(chapterId == null ? 0 : chapterId.size());
		buffer.append("</returnSize>");
		//是否支持rtf書籍，此處值固定為1
		buffer.append("<isSupportRTF>1</isSupportRTF>");
		// paymentId is checked only for null, so an empty string yields an empty paymentId
		// element.
		if(paymentId != null){
			buffer.append("<paymentId>").append(paymentId).append("</paymentId>");
		}
		buffer.append("</BatchDownloadChapterReq2>");
		buffer.append("</Request>");
		return buffer.toString();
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
	 * Returns the item from the Bundle's data entry, or null if there was none.
	 */
	public DownloadItem getmDownloadData() {
		return data;
	}
	
	/**
	 * Stays 0 when user_behaviour was -1.
	 */
	public int getBehaviour(){
		return behaviour;
	}
	
	public boolean getIsConfirmOrder(){
		return confirmOrder;
	}
	
	public ArrayList<String> getChapterIdList(){
		return chapterId;
	}
}
