package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer to the user label query: the user's labels (reading genes).
 */
@Root(name = "GetUserLabelRsp", strict = false)
public class GetUserLabel {

    @ElementList(name = "userLabelList", required = false)
    private List<UserLabel> userLabelList;

    public List<UserLabel> getUserLabelList() {
        return this.userLabelList;
    }

    public void setUserLabelList(List<UserLabel> list) {
        this.userLabelList = list;
    }
}
