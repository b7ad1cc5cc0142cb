package com.renvilia.reader.ui.component;

/**
 * The tab bars' shared state: a bar stops taking clicks once it asked for a switch to another tab
 * (CMPageTabView.isTouchable), until the activity has switched (onTabSwitch).
 */
public final class TabComponents {

    private TabComponents() {
    }

    /** SuperAbstractActivity.switchTab has switched: the bars take clicks again. */
    public static void onTabSwitch() {
        CMPageTabView.isTouchable = true;
    }
}
