package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * A main-screen page with tabs of its own.
 */
public interface PageNavigator {
    /**
     * The id of the tab in focus, or null when the page has none.
     */
    public String getFocusTab();
}
