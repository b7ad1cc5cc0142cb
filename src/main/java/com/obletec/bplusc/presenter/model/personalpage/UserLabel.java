/*
 * Maps a userLabel element with a label id and a tag name. Both fields use the Simple XML default
 * of required true, so a label missing either child element fails to deserialize instead of giving
 * null.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userLabel", strict = false)
public class UserLabel {

    @Element
    private String labelId;

    @Element
    private String tagName;

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
