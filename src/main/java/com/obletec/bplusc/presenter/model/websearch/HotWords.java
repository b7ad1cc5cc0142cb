/*
 * Holds a hot word's name and hot flag, read from the isHot and wordName child elements. Both are
 * optional strings, so either may be null.
 */
package com.obletec.bplusc.presenter.model.websearch;

import org.simpleframework.xml.Element;

public class HotWords {

    /**
     * 是否热门
     */
    @Element(name = "isHot", required = false)
    private String isHot;

    /**
     * 热词名称
     */
    @Element(name = "wordName", required = false)
    private String wordName;

    /**
     * The hot flag is kept as text; deciding what counts as hot is left to the caller.
     */
    public String getIsHot()
    {
        return isHot;
    }

    public void setIsHot(String isHot)
    {
        this.isHot = isHot;
    }

    public String getWordName()
    {
        return wordName;
    }

    public void setWordName(String wordName)
    {
        this.wordName = wordName;
    }
}
