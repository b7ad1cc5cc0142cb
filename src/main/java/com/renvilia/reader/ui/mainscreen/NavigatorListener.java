package com.renvilia.reader.ui.mainscreen;

/** Hears a tab bar's tab change: the bar (station) and the tag of the tab now chosen. */
public interface NavigatorListener {

    void onTabChange(NavigatorItemHost station, String tag);
}
