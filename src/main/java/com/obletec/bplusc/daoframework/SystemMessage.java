package com.obletec.bplusc.daoframework;

import org.json.JSONObject;

/**
 * A recommendation message of the shelf's message strip: a book or page with its title, summary,
 * pictures and the address a tap opens, and whether the user read it ("1").
 */
public class SystemMessage {

    private final JSONObject json;

    public SystemMessage(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getMsgId() {
        return json.optString("msgId", "");
    }

    public String getContentId() {
        return json.optString("contentId", "");
    }

    public String getRecommendType() {
        return json.optString("recommendType", "");
    }

    public String getTitle() {
        return json.optString("title", "");
    }

    public String getSummary() {
        return json.optString("summary", "");
    }

    public String getImageUrl() {
        return json.optString("imageUrl", "");
    }

    public String getJumpUrl() {
        return json.optString("jumpUrl", "");
    }

    public String getCoverUrl() {
        return json.optString("coverUrl", "");
    }

    public String getShowType() {
        return json.optString("showType", "");
    }

    public String getReadStatus() {
        return json.optString("readStatus", "0");
    }

    public void setReadStatus(String readStatus) {
        try {
            json.put("readStatus", readStatus);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
