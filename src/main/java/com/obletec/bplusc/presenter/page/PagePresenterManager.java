package com.obletec.bplusc.presenter.page;

import com.obletec.bplusc.reader.ui.catalog.PageDataHolder.PageData;
import com.obletec.common.model.reader.GetContentInfoRsp;

/**
 * Turns the content information answer of a chapter list page into the page's data.
 */
public final class PagePresenterManager {

    private PagePresenterManager() {
    }

    /** Starts a page; nothing is kept from the page shown before. */
    public static void init() {
    }

    /** The data of the page for a content information answer; null for any other message. */
    public static PageData parse(Object message) {
        if (!(message instanceof GetContentInfoRsp)) {
            return null;
        }
        return new PageData();
    }
}
