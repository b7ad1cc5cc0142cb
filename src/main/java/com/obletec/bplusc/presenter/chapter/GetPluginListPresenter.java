/*
 * Defines the getPluginList request under id 93: it takes no parameters, sends no body and uses
 * request type 0, and the caller supplies the parser class.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class GetPluginListPresenter extends XmlPresenter {

    @Override
    public String getReqName() {
        return "getPluginList";
    }

    @Override
    public void setRequestParams(Bundle params) {

    }

    @Override
    public Object getParamsBody() {
        return null;
    }

    @Override
    public int getRequestType() {
        return 0;
    }

    public GetPluginListPresenter(RequestCallback callback, Class<?> parserClass) {
        super(93, callback, parserClass);
    }

    /**
     * Returns false for every argument, including this same instance.
     */
    @Override
    public boolean equals(Object other) {
        return false;
    }

}
