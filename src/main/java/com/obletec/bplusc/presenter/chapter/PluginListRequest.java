package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class PluginListRequest extends XmlPresenter {

    private String plugId;
    private ResourcePaths.PlugInType pluginType;
    
    /**
     * Without an id or a type (null) the list is not narrowed by it.
     */
    public PluginListRequest(RequestCallback callback, Class<?> cls, String plugId, ResourcePaths.PlugInType pluginType) {
        super(93, callback, cls);
        this.plugId = plugId;
        this.pluginType = pluginType;
    }

    /** The whole plug-in list: no id and no type are sent. */
    public PluginListRequest(RequestCallback callback, Class<?> cls) {
        this(callback, cls, null, null);
    }

    @Override
    public String getReqName() {
        return "getPluginList";
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    /**
     * The incoming Bundle is ignored. The type is sent as the enum ordinal, so reordering the
     * PlugInType constants changes the value sent.
     */
    @Override
    public void setRequestParams(Bundle params) {
        if (plugId != null) {
            setBundleParamString("plugId", plugId);
        }
        if (pluginType != null) {
            setBundleParamInt("type", pluginType.ordinal());
        }
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

}
