package com.obletec.bplusc.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as the login takes it from the users/show answer: id, account and screen name,
 * sex ("m", "f" or "n") and head picture.
 */
public class WeiboUserInfo {

    public String userId = "";
    public String accountName = "";
    public String nickName = "";
    public String sex = "";
    public String headUrl = "";

    /** The user of a users/show answer, or null when it is not JSON. */
    public static WeiboUserInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WeiboUserInfo info = new WeiboUserInfo();
            info.userId = object.optString("idstr", object.optString("id", ""));
            info.accountName = object.optString("name", "");
            info.nickName = object.optString("screen_name", info.accountName);
            info.sex = object.optString("gender", "");
            info.headUrl = object.optString("avatar_large", object.optString("profile_image_url", ""));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
