/*
 * Maps a GetContentProductInfoRsp XML reply into the catalog data used to charge for a periodical:
 * name, description, id, download address and two flags. Each element is optional and kept as a
 * raw string, so absent values stay null and the 0/1 flags are never parsed here.
 */
package com.obletec.bplusc.presenter.model.magazine;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 期刊支付扣费需要的参数对象MD
 * 
 *
 */
@Root(name = "GetContentProductInfoRsp", strict = false)
public class FeeConfigBean {
    @Element(required = false)
    private String catalogName;// 菜单名称

    @Element(required = false)
    private String cataLogDesc;// 描述

    /**
     * Stored as text; callers must compare it against "1" themselves, and null means the reply
     * omitted the element.
     */
    @Element(required = false)
    private String isTicket;// 是否支持阅券 0,不支持; 1,支持

    @Element(required = false)
    private String catalogId;// 套餐ID

    @Element(required = false)
    private String catalogUrl;// 下载地址

    /**
     * The same raw-text rule applies: any value other than 1 or 0, including null, reaches callers
     * unchanged.
     */
    @Element(required = false)
    private String isAdd;// 是否加入过书架：1.加入过书架 0.没加入过书架

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCataLogDesc() {
        return cataLogDesc;
    }

    public void setCataLogDesc(String cataLogDesc) {
        this.cataLogDesc = cataLogDesc;
    }

    public String getIsTicket() {
        return isTicket;
    }

    public void setIsTicket(String isTicket) {
        this.isTicket = isTicket;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }
}
