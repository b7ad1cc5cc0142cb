/*
 * Builds the addNoteReply request as an XML body. setRequestParams copies the note ID, reply text,
 * note owner's number and book ID from a Bundle. getParamsBody then escapes each value and wraps
 * it in an AddNoteReplyReq element inside Request. Unlike the query-string presenters here, it
 * does not override getRequestType or getRequestURL.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 添加笔记回复信息
 */
public class AddNoteReplyPresenter extends XmlPresenter {
    /**
     * 笔记ID
     */
    public String noteId;
    /**
     * 笔记回复内容
     */
    public String replyContent;
    /**
     * 笔记所有者手机号码
     */
    public String noteMsisdn;
    /**
     * 书籍ID
     */
    public String contentId;

    /**
     * @param requestType 请求类型
     * @param presenterCBInterface 回调
     * @param responseClazz 解析实体类
     */
    public AddNoteReplyPresenter(int requestType, RequestCallback presenterCBInterface, Class<?> responseClazz) {
        super(requestType, presenterCBInterface, responseClazz);

    }
    
    /**
     * @param requestType 请求类型
     * @param responseClazz 解析实体类
     */
    public AddNoteReplyPresenter(int requestType, Class<?> responseClazz) {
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
        /**
         * 笔记ID
         */
        this.noteId = params.getString("noteId");
        /**
         * 笔记回复内容
         */
        this.replyContent = params.getString("replyContent");
        /**
         * 笔记所有者手机号码
         */
        this.noteMsisdn = params.getString("noteMsisdn");
        /**
         * contentId
         */
        this.contentId = params.getString("contentId");
    }

    /**
     * 将请求参数转化成xml请求格式
     */
    @Override
    public String getParamsBody() {

        // No XML declaration is written, and the four fields always appear in the order noteId,
        // replyContent, noteMsisdn, contentId; e.g. replyContent "a<b" yields
        // <replyContent>a&lt;b</replyContent>.
        StringBuilder request = new StringBuilder();
        request.append("<Request>");
        request.append("<AddNoteReplyReq>");
        request.append("<noteId>").append(escapeXml(noteId)).append("</noteId>");
        request.append("<replyContent>").append(escapeXml(replyContent)).append("</replyContent>");
        request.append("<noteMsisdn>").append(escapeXml(noteMsisdn)).append("</noteMsisdn>");
        request.append("<contentId>").append(escapeXml(contentId)).append("</contentId>");
        request.append("</AddNoteReplyReq>");
        request.append("</Request>");

        return request.toString();
    }

    /**
     * Replaces the five XML special characters with entity references in one pass, so "Tom & 'Jo'"
     * becomes "Tom &amp; &apos;Jo&apos;". A null input is returned unchanged.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length and grows as entities make the output longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String getReqName() {
        return "addNoteReply";
    }

    /**
     * 所有实例视为相等
     */
    @Override
    public boolean equals(Object obj) {
        return true;
    }

    /**
     * 所有实例返回相同的哈希值
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
