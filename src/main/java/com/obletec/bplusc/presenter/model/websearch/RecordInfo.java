/*
 * Holds one dropdown suggestion read from a Record element: the cue word, its type, a URL and an
 * optional nested AuthorBooks block. SuggestionsResponse collects these entries in its record
 * list. Every field is optional, so a record may carry only some of them.
 */
package com.obletec.bplusc.presenter.model.websearch;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Record", strict = false)
public class RecordInfo {

    /**
     * 下拉框提示词
     */
    @Element(required = false)
    private String cueword;

    /**
     * 提示词类型
     */
    @Element(required = false)
    private String cuetype;

    /**
     * 词的URL地址
     */
    @Element(required = false)
    private String url;

    /**
     * 作者等信息
     */
    @Element(name = "AuthorBooks", required = false)
    private AuthorBooks authorBooks;

    /**
     * Returns null when the Record element has no AuthorBooks child, so callers must check it
     * before reading its items.
     */
    public AuthorBooks getAuthorBooks() {
        return authorBooks;
    }

    public void setAuthorBooks(AuthorBooks authorBooks) {
        this.authorBooks = authorBooks;
    }

    public void setCueword(String cueword) {
        this.cueword = cueword;
    }

    public void setCuetype(String cuetype) {
        this.cuetype = cuetype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCueword() {
        return cueword;
    }

    /**
     * The cue type is raw text; nothing here maps it to a kind of suggestion.
     */
    public String getCuetype() {
        return cuetype;
    }

    public String getUrl() {
        return url;
    }

}
