package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The book list a message is about.
 */
@Root(name = "BookSheetInfo", strict = false)
public class BookSheetInfo {

    @Element(required = false)
    private String sheetTitle;

    @Element(required = false)
    private String sheetdesc;

    @Element(required = false)
    private String bigLogo;

    @Element(required = false)
    private String sheetDetailUrl;

    public String getSheetTitle() {
        return sheetTitle;
    }

    public String getSheetdesc() {
        return sheetdesc;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public String getSheetDetailUrl() {
        return sheetDetailUrl;
    }
}
