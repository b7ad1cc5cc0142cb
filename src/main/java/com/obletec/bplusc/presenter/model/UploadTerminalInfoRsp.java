package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 一键注册实体类
 */

@Root(strict = false, name = "UploadTerminalInfoRsp")
public class UploadTerminalInfoRsp
{
    /**
     * 用户标识
     */
    @Element(required = false)
    String imei;
    
    /**
     * @return the imei
     */
    public String getImei()
    {
        // Returns null when the response has no imei element, since it is optional.
        return imei;
    }
    
    /**
     * @param imei the imei to set
     */
    public void setImei(String imei)
    {
        this.imei = imei;
    }
    
    
}
