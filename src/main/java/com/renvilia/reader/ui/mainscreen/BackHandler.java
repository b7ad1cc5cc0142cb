package com.renvilia.reader.ui.mainscreen;

/**
 * The load that SuperAbstractActivity.showLoadingHint shows the hint for: cancelled by Back or by
 * a tab switch while it runs.
 */
public interface BackHandler {

    void onCancel();
}
