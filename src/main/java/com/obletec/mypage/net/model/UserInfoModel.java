package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This class shares the UserInfo root name with the UserInfo class but holds only a parameter list
 * and a record count. GetUserInfoRsp binds its UserInfo element to this class.
 */
@Root(name = "UserInfo", strict = false)
public class UserInfoModel {
    @ElementList(name = "ParameterList", required = false)
    private List<Parameter> parameterList;
    /**
     * The record count is kept as text, and no number parsing happens here.
     */
    @Element(name = "totalRecordCount", required = false)
    private String totalRecordCount;

    public List<Parameter> getParameterList() {
        return this.parameterList;
    }

    public void setParameterList(List<Parameter> list) {
        this.parameterList = list;
    }

    public String getTotalRecordCount() {
        return this.totalRecordCount;
    }

    public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }
}
