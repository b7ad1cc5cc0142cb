/*
 * Maps a UserInfo element as a ParameterList wrapper of Parameter entries plus a totalRecordCount
 * text. Both are optional, so either getter may return null.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import com.obletec.mypage.net.model.Parameter;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "UserInfo", strict = false)
public class UserInfoModel {
    @ElementList(name = "ParameterList", required = false)
    private List<Parameter> parameterList;

    /**
     * The count stays as text and is not checked against the size of the list.
     */
    @Element(name = "totalRecordCount", required = false)
    private String totalRecordCount;

    public List<Parameter> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<Parameter> parameterList) {
        this.parameterList = parameterList;
    }

    public String getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(String totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }
}
