package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.config.storage.ResourcePaths;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class PluginListRequest extends XmlPresenter {

    private String plugId;
    private ResourcePaths.PlugInType pluginType;
    
    /**
     * pluginType must be non-null, because setRequestParams calls ordinal() on it.
     */
    public PluginListRequest(RequestCallback callback, Class<?> cls, String plugId, ResourcePaths.PlugInType pluginType) {
        super(93, callback, cls);
        this.plugId = plugId;
        this.pluginType = pluginType;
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
        setBundleParamString("plugId", plugId);
        setBundleParamInt("type", pluginType.ordinal());
    }

    @Override
    public Object getParamsBody() {
        return null;
    }

}
