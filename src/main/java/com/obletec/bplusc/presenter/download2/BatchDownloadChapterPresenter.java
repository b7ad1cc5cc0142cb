/*
 * Builds the "batchDownloadChapter" request on code 94 through XmlRequest2. It also hands chapter
 * data on to the download queue through base-class bundle parameters. setRequestParams must run
 * first: it fills the fields the body reads, copies the chapter list, the chapter ids and the user
 * behaviour into those parameters, and then calls setRemoveRspRequest(false) and saveResponse().
 * getParamsBody then writes the book id, one chapterId per id, optional catalog, payment and
 * voice-rate elements, and two fixed flags.
 */
package com.obletec.bplusc.presenter.download2;

import android.os.Bundle;

import com.obletec.bplusc.presenter.chapter.XmlRequest2;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

/**
 * 批量下载章节
 */
public final class BatchDownloadChapterPresenter extends XmlRequest2
{
	/** 图书ID */
	private String bookId;

	/** 章节ID */
	private ArrayList<String> chapterIds;

	/** 章节目录ID */
	private String catalogId;

	/** 音频码率 */
	private String voiceCodeRate;

	/** 订购包ID */
	private String paymentId;
	
	private boolean cloudHandler;
	
	private boolean haveOrdered;
	
	private ArrayList<DownloadItem> chapters;
	private int userBehaviourType;
	
	public BatchDownloadChapterPresenter(RequestCallback callback) 
	{
		super(94, callback);
	}
	
    @Override
    public Object getParamsBody() 
    {
    	StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        paramsBuilder.append("<Request>");
        paramsBuilder.append("<BatchDownloadChapterReq>");
        paramsBuilder.append("<bookId>" + this.bookId + "</bookId>");
        
        paramsBuilder.append("<ChapterIdList>");
        // A null or empty id list gives an empty ChapterIdList rather than dropping the element.
        if (null != this.chapterIds && this.chapterIds.size() > 0)
        {
        	for (String chapterId : this.chapterIds)
        	{
        		paramsBuilder.append("<chapterId>" + chapterId + "</chapterId>");
        	}
        }
        paramsBuilder.append("</ChapterIdList>");
        
        // catalogId and voiceCodeRate are omitted when null or empty. paymentId is tested through
        // StringUtils2.isEmpty instead.
        if (null != this.catalogId && !"".equals(this.catalogId))
        {
        	paramsBuilder.append("<catalogId>" + this.catalogId + "</catalogId>");
        }

        // versionCartoon and isSupportRTF are constant values and do not depend on the bundle.
        paramsBuilder.append("<versionCartoon>" + "4" + "</versionCartoon>");

        if (!StringUtils2.isEmpty(paymentId))
        {
        	paramsBuilder.append("<paymentId>" + paymentId + "</paymentId>");
        }
        
        if (null != this.voiceCodeRate && !"".equals(this.voiceCodeRate))
        {
        	paramsBuilder.append("<voiceCodeRate>" + this.voiceCodeRate + "</voiceCodeRate>");
        }
        
        paramsBuilder.append("<isSupportRTF>1</isSupportRTF>");       
        
        paramsBuilder.append("</BatchDownloadChapterReq>");
        paramsBuilder.append("</Request>");
        
       
        return paramsBuilder.toString();
    }

	@Override
	public String getReqName()
	{
		return "batchDownloadChapter";
	}

	/**
     * 设置请求参数
     */
	@SuppressWarnings("unchecked")
    public void setRequestParams(Bundle bundle) 
	{
		this.bookId = bundle.getString("bookId");
		this.chapterIds = (ArrayList<String>) bundle.getSerializable("chapterId");
		this.catalogId = bundle.getString("catalogId");
		this.voiceCodeRate = bundle.getString("voiceCodeRate");
		this.paymentId = bundle.getString("paymentId");
		this.cloudHandler=bundle.getBoolean("isCloudHandler");
		this.haveOrdered=bundle.getBoolean("isHaveOrdered");
        this.chapters = (ArrayList<DownloadItem>) bundle .getSerializable("datas");
        // Bundle.getInt returns 0 for a missing key, so an absent "user_behaviour" still indexes
        // element 0 of copyValues().
        int userBehaviourId = bundle.getInt("user_behaviour");
        
        // For -1 the lookup is skipped and userBehaviourType keeps its previous value, which is 0
        // on a fresh instance. An index past the array end throws ArrayIndexOutOfBoundsException.
        if (userBehaviourId != -1)
        {
            userBehaviourType = NetworkConfig.RequestMode.copyValues()[userBehaviourId];
        }
        
        /**已指定用户行为时传递其序号**/
        if (userBehaviourType != 0)
        {
        	// Forwards the value minus one, only when it is nonzero. For example, a looked-up
        	// value of 3 is stored as 2 under "user_behaviour".
        	setBundleParamInt("user_behaviour", userBehaviourType -1);
        }
        
        /**下载队列所需参数**/
        setBundleParamSerializable("downloadDataList", chapters);
        setBundleParamStringArrayList("chapterIdList", (ArrayList<String>) (chapterIds));
        setBundleParamInt("batchDowloadType", 1);
        
        // Called last, after all bundle parameters above are set, so the saved state includes
        // them.
        setRemoveRspRequest(false);
        saveResponse();
	}
}
