package com.renvilia.reader.ui.component;

import com.renvilia.reader.ui.mainscreen.NavigatorItemHost;

/** One tab of a CMPageTabView: its title, its tag and the tab bar (station) it belongs to. */
public class TabItem {
    public final NavigatorItemHost station;
    public final String title;
    public final String tag;

    public TabItem(NavigatorItemHost station, String title, String tag) {
        this.station = station;
        this.title = title;
        this.tag = tag;
    }
}
