/*
 * Sends a share-feedback report under id 107, carrying every field in a URL query string built
 * from the Bundle values; getParamsBody returns null.
 */
package com.obletec.bplusc.presenter.feedback;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public class FeedbackSharePresenter extends XmlPresenter {

    public FeedbackSharePresenter(RequestCallback callback) {
        super(107, callback, null);
    }

    /**
     * Uses the two-argument super constructor, so no callback or parser class is passed here.
     */
    public FeedbackSharePresenter() {
        super(107, null);
    }

    private String timestamp;

    private String shareChannel;

    private String shareObj;

    private String objType;
    private String productId;

    private String scene;

    @Override
    public String getReqName() {
        return "feedbackShare";
    }

    @Override
    public void setRequestParams(Bundle params) {
        timestamp = params.getString("timestamp");
        shareChannel = params.getString("shareChannel");
        shareObj = params.getString("shareObj");
        objType = params.getString("objType");
        productId = params.getString("productid");
        scene = params.getString("scene");
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public String getRequestURL() {
        // timestamp, shareChannel, shareObj and objType are added whenever they are non-null, even
        // if empty, while productid and scene are added only when TextUtils.isEmpty is false. With
        // only shareChannel wx and scene s1 set, the builder holds &shareChannel=wx&scene=s1 and
        // the result is ?shareChannel=wx&scene=s1; with nothing set, the result is an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (null != timestamp)
            sb.append("&timestamp=").append(timestamp);
        if (null != shareChannel)
            sb.append("&shareChannel=").append(shareChannel);
        if (null != shareObj)
            sb.append("&shareObj=").append(shareObj);
        if (null != objType)
            sb.append("&objType=").append(objType);
        if (!TextUtils.isEmpty(productId))
            sb.append("&productid=").append(productId);
        if (!TextUtils.isEmpty(scene))
            sb.append("&scene=").append(scene);
        // the first parameter separator becomes the query start
        return sb.toString().replaceFirst("&", "?");
    }
}
