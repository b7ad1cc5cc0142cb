/*
 * Maps the bind status reply with third-party type, token id and result code. Without
 * strict=false, Simple XML rejects a reply containing elements not mapped here.
 */
package com.obletec.bplusc.presenter.login.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 查询绑定状态 返回参数
 */
@Root(name = "QueryBindStatusRsp")
public class QueryBindStatusRsp {
    
    @Element(required = false)
    public String thirdpartyType;
    
    @Element(required = false)
    public String tokenId;
    
    /**
     * 0：等待授权 qq、wb、wx都会使用到
     * 1：已验证
     * 2：未验证
     */
    @Element(required = false)
    public String result;
}
