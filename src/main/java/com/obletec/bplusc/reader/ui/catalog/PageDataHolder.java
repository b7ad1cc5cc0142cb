package com.obletec.bplusc.reader.ui.catalog;

/**
 * Holds the data of a chapter list page (PagePresenterManager.parse).
 */
public final class PageDataHolder {

    private PageDataHolder() {
    }

    /** The data of one chapter list page made from a content information answer. */
    public static final class PageData {
    }
}
