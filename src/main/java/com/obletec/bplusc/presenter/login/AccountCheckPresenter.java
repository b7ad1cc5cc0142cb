package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 检查该登录账户是否已被使用
 * 
 */
public final class AccountCheckPresenter extends XmlPresenter {
    public String accountName;

    public String chkBookmark;

    /**
     * 119 serves both as the superclass argument and as the tag.
     */
    public AccountCheckPresenter(RequestCallback callback) {
        super(119, callback, null);
        this.setTag(119);
    }

    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public HashMap<String, String> headers;

    @Override
    public final void addCustomHeaders() {
        if (headers != null && mHeaders != null) {
            this.mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {
        StringBuilder sbHashString = new StringBuilder();
        sbHashString.append("<Request>");
        {
            sbHashString.append("<ChkAccountReq>");
            sbHashString.append("<accountName>").append(escapeXml(accountName)).append(
                    "</accountName>");
            // isChkBookmark is never empty here, because setRequestParams defaults it to "0".
            sbHashString.append("<isChkBookmark>").append(escapeXml(chkBookmark)).append(
                    "</isChkBookmark>");
            sbHashString.append("</ChkAccountReq>");
        }
        sbHashString.append("</Request>");
        return sbHashString.toString();
    }

    @Override
    public final String getReqName() {
        return "chkAccountInUse";
    }

    @Override
    public final void setRequestParams(Bundle params) {
        // params must not be null; it is dereferenced without a check. Headers are read from the
        // key "hesders".
        accountName = params.getString("accountName");
        chkBookmark = params.getString("isChkBookmark");
        // A missing or empty isChkBookmark becomes "0".
        if (TextUtils.isEmpty(chkBookmark)) {
            chkBookmark = "0";
        }
        // 带参数请求的相应的headers属性
        headers = (HashMap<String, String>) params.getSerializable("hesders");
    }

    @Override
    public final int hashCode() {
        // Identity is accountName only. Two checks of the same account with different
        // isChkBookmark or headers are equal. A null accountName hashes to 31.
        return 31 + ((accountName == null) ? 0 : accountName.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AccountCheckPresenter other = (AccountCheckPresenter) obj;
        if (accountName == null) {
            if (other.accountName != null) {
                return false;
            }
        } else if (!accountName.equals(other.accountName)) {
            return false;
        }
        return true;
    }
}
