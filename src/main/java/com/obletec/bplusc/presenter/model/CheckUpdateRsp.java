package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.presenter.login.model.ClientInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to checkUpdate: the client's update information.
 */
@Root(name = "CheckUpdateRsp", strict = false)
public class CheckUpdateRsp {

    @Element(name = "ClientInfo", required = false)
    private ClientInfo clientInfo;

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}
