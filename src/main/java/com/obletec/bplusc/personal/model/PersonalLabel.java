package com.obletec.bplusc.personal.model;

import java.io.Serializable;

/**
 * One of the user's labels (a reading gene): its id and the name shown.
 */
public class PersonalLabel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String labelId;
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
