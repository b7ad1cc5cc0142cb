package com.obletec.bplusc.presenter.model.message;

import com.obletec.common.model.bookshelf.LastestChapter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The book a message is about.
 */
@Root(name = "ContentInfo", strict = false)
public class ContentInfo {

    @Element(required = false)
    private String contentName;

    @Element(required = false)
    private String authorName;

    @Element(required = false)
    private String bigLogo;

    @Element(required = false)
    private String bookDetailUrl;

    @Element(required = false)
    private String shortDescription;

    @Element(name = "LastestChapter", required = false)
    private LastestChapter lastestChapter;

    public String getContentName() {
        return contentName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public String getBookDetailUrl() {
        return bookDetailUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public LastestChapter getLastestChapter() {
        return lastestChapter;
    }
}
