/*
 * Builds the XML body of a getShareLink request, id 115, from Bundle values. setRequestParams
 * normalises shareObj and type, then reads bid, cid, rtid, ppid and std only for the shareObj and
 * type combinations that use them. It also prefixes extend with the current user's msisdn, or with
 * the guest id when not logged in. getParamsBody then writes each field that is set, so
 * setRequestParams must run first. Fields read only under a condition are never cleared, so a
 * second call on the same instance can keep values from the first.
 */
package com.obletec.bplusc.presenter.feedback;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

public class ShareLinkPresenter extends XmlPresenter {

    private String actionType;

    private String shareObj;

    private String bid;

    private String type;

    private String cid;

    private String rtid;

    private String ppid;

    private String std;

    private String shareType;

    private String status;

    private String extend;

    private String code;

    private String scene;

    @Override
    public void setRequestParams(Bundle params) {
        actionType = params.getString("actionType");
        shareObj = params.getString("shareObj");
        code = params.getString("code");
        // A shareObj of 7 is handled exactly like 1 from here on, so every type-dependent read
        // below applies to it.
        if (null != shareObj && shareObj.equalsIgnoreCase("7")) {
            shareObj = "1";
        }

        // type is read only for shareObj 1; for any other shareObj it is not read, so on a fresh
        // instance the type-based reads below are skipped.
        if (null != shareObj && shareObj.equalsIgnoreCase("1")) {
            type = params.getString("type");
            // A type of 6 is sent as 2, which then also qualifies for reading bid.
            if (null != type && type.equals("6")) {
                type = "2";
            }
        }

        // bid is read for shareObj 8 or 19, or for shareObj 1 with type 1, 2, 3, 5 or 7. For
        // example, shareObj 7 with type 6 becomes shareObj 1 with type 2 and reads bid.
        if ((
                (null != shareObj && ("8".equalsIgnoreCase(shareObj) || "19".equalsIgnoreCase(shareObj)))
                || (null != type
                        && shareObj.equalsIgnoreCase("1")
                        && (type.equalsIgnoreCase("1")
                                || type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")
                                || type.equalsIgnoreCase("5") || type.equalsIgnoreCase("7")))
            )) {
            bid = params.getString("bid");
        }

        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("7")) {
            cid = params.getString("cid");
        }

        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("71")) {
            rtid = params.getString("rtid");
        }

        // ppid is shared by type 7, which also reads cid, and type 71, which also reads rtid.
        if (null != shareObj && null != type && shareObj.equalsIgnoreCase("1")
                && (type.equalsIgnoreCase("7") || type.equalsIgnoreCase("71"))) {
            ppid = params.getString("ppid");
        }

        if (null != shareObj && shareObj.equalsIgnoreCase("6")) {
            std = params.getString("std");
        }

        shareType = params.getString("shareType");
        status = params.getString("status");
        extend = params.getString("extend");
        // code is read a second time from the same key, which leaves the value from the earlier
        // read unchanged.
        code = params.getString("code");
        scene = params.getString("scene");

        String msisdn;
        // The source id depends on login state: the stored msisdn when logged in, otherwise the
        // guest id.
        if (LoginManager2.isLoggedIn()) {
            msisdn = LoginPreferences.getMsisdn();
        } else {
            msisdn = AppPreferences.getGuestId();
        }
        String extend_single = "srcmsisdn=" + msisdn;

        // srcmsisdn always comes first, so extend is never null from here on. For example, "a=1"
        // becomes "srcmsisdn=X&a=1", then "srcmsisdn=X&amp;a=1" after escaping.
        if (null != extend && !extend.equalsIgnoreCase("")) {
            extend = extend_single + "&" + extend;
        } else {
            extend = extend_single;
        }

        // escaped because the value is embedded in the XML body
        if (null != extend) {
            extend = extend.replace("&", "&amp;");
        }
        new StringBuilder("extend...").append(extend);

    }

    @Override
    public Object getParamsBody() {
        StringBuilder paramBuffer = new StringBuilder();
        // Elements appear in a fixed order, each only when its field is non-null; code and scene
        // also need a non-empty value. extend is always present after setRequestParams, since it
        // is assigned unconditionally there.
        paramBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        paramBuffer.append("<Request>");
        paramBuffer.append("<ShareLinkReq>");

        if (null != actionType) {
            paramBuffer.append("<actionType>").append(actionType).append("</actionType>");
        }

        if (null != shareObj) {
            paramBuffer.append("<shareObj>").append(shareObj).append("</shareObj>");
        }

        if (null != bid) {
            paramBuffer.append("<bid>").append(bid).append("</bid>");
        }

        if (null != cid) {
            paramBuffer.append("<cid>").append(cid).append("</cid>");
        }

        if (null != rtid) {
            paramBuffer.append("<rtid>").append(rtid).append("</rtid>");
        }

        if (null != ppid) {
            paramBuffer.append("<ppid>").append(ppid).append("</ppid>");
        }

        if (null != std) {
            paramBuffer.append("<std>").append(std).append("</std>");
        }

        if (null != type) {
            paramBuffer.append("<type>").append(type).append("</type>");
        }

        if (null != shareType) {
            paramBuffer.append("<shareType>").append(shareType).append("</shareType>");
        }

        if (null != status) {
            paramBuffer.append("<status>").append(status).append("</status>");
        }

        if (null != extend) {
            paramBuffer.append("<extend>").append(extend).append("</extend>");
        }

        if (!TextUtils.isEmpty(code)) {
            paramBuffer.append("<code>").append(code).append("</code>");
        }

        if (!TextUtils.isEmpty(scene)) {
            paramBuffer.append("<scene>").append(scene).append("</scene>");
        }

        paramBuffer.append("</ShareLinkReq>");
        paramBuffer.append("</Request>");
        return paramBuffer.toString();
    }

    @Override
    public String getReqName() {
        return "getShareLink";
    }

    public ShareLinkPresenter(RequestCallback callback, Class<?> parserClass) {
        super(115, callback, parserClass);
    }

}
