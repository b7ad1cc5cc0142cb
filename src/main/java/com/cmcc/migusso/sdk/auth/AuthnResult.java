/*
 * Builds the JSON objects handed back as results, each with a "resultCode" field plus fields taken
 * from a Bundle or from the arguments. Every builder starts from a fresh JSONObject. A
 * JSONException is caught and logged rather than thrown, and the object is returned as filled so
 * far. getResult(int) maps a few known codes to fixed messages and then delegates to
 * getResult(int, String) to build the object.
 */
package com.cmcc.migusso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnResult {


    /**
     * 固定信息
     * 
     * @param resultCode
     * @return json
     */
    public static JSONObject getResult(int resultCode) {

        String resultString = "";
        JSONObject jb;
        // Codes without a case keep the empty message. For example, 999 yields {"resultCode":999}
        // with no resultString, while 102203 yields resultString "input param is null".
        switch (resultCode) {

            case 102001:
                resultString = "ssoservice bind failed.";
                break;
            case 102202:
                resultString = "app sign check failed";
                break;
            case 102203:
                resultString = "input param is null";
                break;
            case 102204:
                resultString = "get token is running";
                break;


        }
        jb = getResult(resultCode, resultString);

        return jb;
    }

    /**
     * 指定信息
     * 
     * @param resultCode
     * @param resultString 结果信息
     * @return json
     */
    public static JSONObject getResult(int resultCode, String resultString) {

        JSONObject jb = new JSONObject();

        try {

            jb.put("resultCode", resultCode);
            // An empty or null message is left out rather than stored as "".
            if (!TextUtils.isEmpty(resultString)) {
                jb.put("resultString", resultString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

    /**
     * 获取列表结果
     * 
     * @param bundle 携带信息
     * @return json
     */
    public static JSONObject getUserList(Bundle bundle) {

        JSONObject jb = new JSONObject();

        try {
            // Values are copied with their bundle types unchanged. org.json's put removes the key
            // when the value is null, so entries absent from the bundle do not appear in the
            // result.
            jb.put("resultCode", bundle.get("resultCode"));
            jb.put("userlist", bundle.get("userlist"));

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

    /**
     * 获取token
     * 
     * @param bundle 携带信息
     * @return json
     */
    public static JSONObject getResultForToken(Bundle bundle) {
        JSONObject jb = new JSONObject();

        try {
            // The code is fixed at 102000 whatever the bundle holds; a missing passid or token
            // leaves that key out.
            jb.put("resultCode", 102000);
            jb.put("passid", bundle.getString("passid"));
            jb.put("token", bundle.getString("token"));

            String username = bundle.getString("password");
            // Both username and password are added only when the bundle's "password" entry is
            // non-empty.
            if (!TextUtils.isEmpty(username)) {
                jb.put("username", bundle.getString("username"));
                jb.put("password", username);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

    /**
     * 查询用户信息结果
     * 
     * @param bundle 携带信息
     * @return json
     */
    public static JSONObject getQueryUserResult(Bundle bundle) {
        JSONObject jb = new JSONObject();

        try {
            // Uses the same fixed 102000 code as the token result; each profile field missing from
            // the bundle is omitted from the JSON.
            jb.put("resultCode", 102000);
            jb.put("avatar", bundle.getString("avatar"));
            jb.put("nickname", bundle.getString("nickname"));
            jb.put("msisdn", bundle.getString("msisdn"));
            jb.put("email", bundle.getString("email"));
            jb.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

    /**
     * 
     * 设置自定义登陆名
     * 
     * @param bundle 携带信息
     * @return json
     */
    public static JSONObject getCustomNameResult(Bundle bundle) {
        JSONObject jb = new JSONObject();

        try {
            jb.put("resultCode", 102000);
            jb.put("deviceid", bundle.getString("deviceid"));
            jb.put("deviceidtype", bundle.getString("deviceidtype"));
            jb.put("customerid", bundle.getString("customerid"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

    /**
     * 上传头像
     * 
     * @param bundle 携带信息
     * @return json
     */
    public static JSONObject getUpLoadAvatarResult(Bundle bundle) {
        JSONObject jb = new JSONObject();

        try {
            jb.put("resultCode", 102000);
            // Reports only the bundle's avatar value next to the fixed 102000 code.
            jb.put("avatar", bundle.getString("avatar"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }


    /**
     * 带地址的结果
     * 
     * @param resultCode
     * @param uri
     * @return json
     */
    public static JSONObject callbackForUri(int resultCode, String uri) {
        JSONObject jb = new JSONObject();

        try {
            jb.put("resultCode", resultCode);
            // The uri argument is stored under the key "apkUrl"; a null uri leaves that key out.
            jb.put("apkUrl", uri);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info("JSONException : " + e.getMessage());
        }
        return jb;
    }

}
