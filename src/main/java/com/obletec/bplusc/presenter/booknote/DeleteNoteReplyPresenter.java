/*
 * Builds the deleteNoteReply request as a query string. setRequestParams copies the note ID, owner
 * number, book ID and reply ID from a Bundle, and getRequestURL appends the non-null ones.
 * getParamsBody returns null and getRequestType returns 0. The Bundle must be applied before the
 * URL is read.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 删除笔记的回复信息
 */
public class DeleteNoteReplyPresenter extends XmlPresenter {
    /**
     * 笔记ID
     */
    public String noteId;
    /**
     * 笔记所有者手机号码
     */
    public String noteMsisdn;
    /**
     * 书籍ID
     */
    public String contentId;
    /**
     * 笔记回复ID
     */
    public String replyId;

    /**
     * @param requestType 请求类型
     * @param presenterCBInterface 回调
     * @param responseClazz 解析实体类
     */
    public DeleteNoteReplyPresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);

    }
    
    /**
     * @param requestType 请求类型
     * @param responseClazz 解析实体类
     */
    public DeleteNoteReplyPresenter(int requestType, Class<?> responseClazz) {
        // This variant passes no callback to the base class.
        super(requestType, responseClazz);

    }

    /**
     * 从Bundle中读取请求参数
     * 
     * @param params
     */
    @Override
    public void setRequestParams(Bundle params) {
        // A missing key gives null, which leaves that parameter out of the URL.
        this.noteId = params.getString("noteId");
        this.noteMsisdn = params.getString("noteMsisdn");
        this.contentId = params.getString("contentId");
        this.replyId = params.getString("replyId");
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public String getReqName() {
        return "deleteNoteReply";
    }

	@Override
	public int getRequestType() {
		return 0;
	}

	/**
	 * 将请求参数拼接成URL查询串
	 */
	@Override
	public String getRequestURL() {
		// noteId is the only parameter written with '?'; e.g. noteId "n1", noteMsisdn "m1",
		// contentId "c2" and replyId "r3" give "?noteId=n1&noteMsisdn=m1&contentId=c2&replyId=r3".
		StringBuffer request = new StringBuffer();
        if(noteId!= null){
        	request.append("?noteId="+noteId);
        }
        if(noteMsisdn!= null){
        	request.append("&noteMsisdn="+noteMsisdn);
        }
        if(contentId!= null){
        	request.append("&contentId="+contentId);
        }
        if(replyId != null){
        	request.append("&replyId="+replyId);
        }
    
        return request.toString();
    
	}
}
