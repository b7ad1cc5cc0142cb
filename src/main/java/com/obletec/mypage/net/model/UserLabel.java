package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unlike the other models, both elements here are required, so a label missing either one fails
 * parsing. The root name is lower-case userLabel.
 */
@Root(name = "userLabel", strict = false)
public class UserLabel {

    @Element
    private String labelId;

    @Element
    private String tagName;

    public String getLabelId() {
        return this.labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
