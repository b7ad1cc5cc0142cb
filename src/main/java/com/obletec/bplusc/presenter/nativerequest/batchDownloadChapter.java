/*
 * Builds an asynchronous XML request to download a list of chapters from one book and keeps the
 * related download items for the caller. setRequestParams reads IDs, flags, items and a behaviour
 * index from the Bundle. getXMLParam writes the book and chapter IDs plus optional catalog, rate
 * and payment elements, and the getters hand the stored lists, flags and behaviour back.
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

public class batchDownloadChapter extends NativeRequest {
	private static final long serialVersionUID = 1L;
	private String bookId;
	private ArrayList<String> chapterId;
	private String catalogId;
	private String voiceCodeRate;
	private boolean isCloudHandler;
	private boolean isOrdered;
	public String paymentId = null;
	private ArrayList<DownloadItem> datas;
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
		// The Bundle key isHaveOrdered backs the isOrdered flag.
		isOrdered = params.getBoolean("isHaveOrdered");
		datas = (ArrayList<DownloadItem>) params.getSerializable("datas");
		paymentId = params.getString("paymentId");
		// user_behaviour is an index into NetworkConfig.RequestMode.copyValues(), and -1 leaves
		// behaviour at 0. A missing key reads as 0 and picks the first entry, so callers must pass
		// -1 or an index inside the array.
		int request_behaviour = params.getInt("user_behaviour");
		if(request_behaviour != -1)
			behaviour = NetworkConfig.RequestMode.copyValues()[request_behaviour];
	}


	@Override
	public String getXMLParam() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<Request>");
		buffer.append("<BatchDownloadChapterReq>");
		buffer.append("<bookId>");
		buffer.append(bookId);
		buffer.append("</bookId>");
		buffer.append("<ChapterIdList>");
		// A null or empty chapter list still sends an empty ChapterIdList element.
		if(chapterId != null && chapterId.size() > 0){
			for (String str : chapterId) {
				buffer.append("<chapterId>");
				buffer.append(str);
				buffer.append("</chapterId>");
			}
		}
		buffer.append("</ChapterIdList>");
		// catalogId and voiceCodeRate are left out when null or empty, whereas bookId and the
		// chapter IDs are always written unescaped, null included.
		if(catalogId != null && !"".equals(catalogId)) {
			buffer.append("<catalogId>");
			buffer.append(catalogId);
			buffer.append("</catalogId>");
		}
		buffer.append("<versionCartoon>");
		buffer.append(ComicReader.versionCartoon);
		buffer.append("</versionCartoon>");
		if(voiceCodeRate != null && !"".equals(voiceCodeRate)) {
			buffer.append("<voiceCodeRate>");
			buffer.append(voiceCodeRate);
			buffer.append("</voiceCodeRate>");
		}
		//是否支持rtf书籍，此处值固定为1
		buffer.append("<isSupportRTF>1</isSupportRTF>");
		// paymentId is checked only for null, so an empty string still gives an empty paymentId
		// element.
		if(paymentId != null){
			buffer.append("<paymentId>").append(paymentId).append("</paymentId>");
		}
		buffer.append("</BatchDownloadChapterReq>");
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
	 * Returns the stored list, which is null when the Bundle had no datas entry.
	 */
	public ArrayList<DownloadItem> getBatchDownloadDatas() {
		return datas;
	}
	
	public int getBehaviour(){
		return behaviour;
	}
	
	public ArrayList<String> getChapterIdList(){
		return chapterId;
	}
}
