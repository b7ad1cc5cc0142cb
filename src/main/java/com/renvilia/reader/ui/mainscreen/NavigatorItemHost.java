package com.renvilia.reader.ui.mainscreen;

/** A tab bar of a SuperAbstractActivity (registerTabSelector): it tells which tab is selected. */
public interface NavigatorItemHost {

    /** The tag of the selected tab, or null when the bar is hidden. */
    String getSelectedTab();
}
