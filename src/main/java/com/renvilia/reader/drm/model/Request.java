/*
 * Describes one outgoing network request: target URL, header name/value pairs, the HttpObserver
 * that receives the reply, and a sign tag that the Response carries back.
 */
package com.renvilia.reader.drm.model;

import com.renvilia.reader.meb.observer.HttpObserver;

public final class Request {

    public int sign;

    public static final int GET = 0;
    public String url = null;
    public int type = GET;
    
    public HttpObserver httpHandler = null;
    public int postType=0; 

    public String[] headInfo = null;
    public String[] needbackHeads = null;
    public int responseCode=0;

    /**
     * The constructor sets type to 1 rather than the GET value 0, and it copies the header array
     * through setHead.
     */
    public Request(String aUrl, String[] aHeadInfo,
            HttpObserver aHttpHandler) {
        this.url = aUrl;
        this.httpHandler = aHttpHandler;
        postType = 0;
        type=1;
        setHead(aHeadInfo);
    }

    /**
     * Copies the array, so later changes to the caller's array do not change this request. A null
     * argument throws NullPointerException.
     */
    public void setHead(String[] aHeadInfo) {
        int len = aHeadInfo.length;
        headInfo = new String[len];
        for (int i = 0; i < len; i++) {
            headInfo[i] = aHeadInfo[i];
        }
    }

    /**
     * Same element-by-element copy for the names of headers whose values the reply should return.
     */
    public void setNeedbackHeads(String[] aHeadInfo) {
        String[] tmpNeedback = new String[aHeadInfo.length];
        for (int i =0;i < aHeadInfo.length;i++) {
            tmpNeedback[i] = aHeadInfo[i];
        }
        this.needbackHeads = tmpNeedback;
    }
}
