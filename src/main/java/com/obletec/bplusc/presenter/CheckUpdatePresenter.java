/*
 * Request settings for the checkUpdate call: no body, request type 0, and extra HTTP headers taken
 * from the request parameters and merged into the inherited header map. Building one also resets
 * the stored update version.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

import java.io.Serializable;
import java.util.HashMap;

public final class CheckUpdatePresenter extends XmlPresenter {

    private HashMap<String, String> headers;

    public CheckUpdatePresenter(RequestCallback callback, Class<?> className)
    {
        // Every new instance clears the stored update version, and a null update URL is stored as
        // an empty one.
        super(180, callback, className);
        AppPreferences.setUpdateVersion("");
        if (AppPreferences.getUpdateUrl() == null
                || "".equals(AppPreferences.getUpdateUrl()))
        {
            AppPreferences.setUpdateUrl("");
        }
    }

    @Override
    public final int getRequestType()
    {
        return 0;
    }

    @Override
    public final void setRequestParams(Bundle requestParam)
    {
        if (null != requestParam)
        {
            // A Bundle without "headers" keeps any headers set earlier. A value that is not a
            // HashMap makes the cast throw.
            Serializable headerSrc = requestParam.getSerializable("headers");
            if (headerSrc != null)
            {
                headers = (HashMap<String, String>) headerSrc;
            }
        }

    }

    @Override
    public final Object getParamsBody()
    {
        return null;
    }

    @Override
    public final String getReqName()
    {
        return "checkUpdate";
    }

    @Override
    public final void addCustomHeaders()
    {
        // Nothing is merged unless both the inherited map and the parameter headers exist.
        if (null == mHeaders || null == headers)
        {
            return;
        }
        // Parameter headers replace inherited entries that have the same key.
        mHeaders.putAll(headers);
    }

}
