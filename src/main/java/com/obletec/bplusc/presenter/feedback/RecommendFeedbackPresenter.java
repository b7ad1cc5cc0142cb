package com.obletec.bplusc.presenter.feedback;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;

import java.util.ArrayList;

/**
 * Sends recommendation feedback as an XML body with no URL and no callback.
 */
public final class RecommendFeedbackPresenter extends XmlPresenter {

    private String recommendTime;

    private String recommendType;

    private String recommendWay;

    private String status;

    private String portalType;

    private String contentId;

    private String catalogId;

    private ArrayList<String> recommendedList;

    private String transId;

    @Override
    public String getReqName() {
        return "feedbackReccommend";
    }

    @Override
    public void setRequestParams(Bundle params) {
        transId = params.getString("transId");
        recommendTime = params.getString("recommendTime");
        recommendType = params.getString("recommendType");
        recommendWay = params.getString("recommendWay");
        status = params.getString("status");
        portalType = params.getString("portalType");
        contentId = params.getString("contentId");
        catalogId = params.getString("catalogId");
        recommendedList = params.getStringArrayList("recommendedList");
    }

    @Override
    public Object getParamsBody() {
        StringBuilder content = new StringBuilder();
        content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        content.append("<Request>");
        content.append("<FeedbackRecommendReq>");
        content.append("<RecommendTran>");
        // These six fields are always written; a null value appears as the text "null" inside its
        // element.
        content.append("<transId>").append(transId).append("</transId>");
        content.append("<recommendTime>").append(recommendTime).append("</recommendTime>");
        content.append("<recommendType>").append(recommendType).append("</recommendType>");
        content.append("<recommendWay>").append(recommendWay).append("</recommendWay>");
        content.append("<status>").append(status).append("</status>");
        content.append("<portalType>").append(portalType).append("</portalType>");
        // contentId and catalogId are omitted only when null; an empty string still yields an
        // empty element.
        if (null != contentId) {
            content.append("<contentId>").append(contentId).append("</contentId>");
        }
        if (null != catalogId) {
            content.append("<catalogId>").append(catalogId).append("</catalogId>");
        }
        content.append("</RecommendTran>");
        content.append("<recommendedList>");
        // A null or empty list still writes an empty recommendedList element.
        if (null != recommendedList && 0 < recommendedList.size()) {
            for (String recommended : recommendedList) {
                content.append("<recommended>").append(recommended).append("</recommended>");
            }
        }
        content.append("</recommendedList>");

        content.append("</FeedbackRecommendReq>");
        content.append("</Request>");
        return content.toString();
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    public RecommendFeedbackPresenter() {
        super(109, null);
    }
}
