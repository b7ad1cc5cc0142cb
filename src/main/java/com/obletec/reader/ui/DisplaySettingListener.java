package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

/**
 * Implemented by the host of the display settings view. Most callers shown skip the call when no
 * listener is set.
 */
public interface DisplaySettingListener
{
    void onThemeChanged(ReaderAction readerAction);

    void onFontSizeChanged(int fontSize);

    void onLineSpaceClick();

    void onFontSettingClick();

    void onPageTurnClick();

    void onAutoFlipClick();

    void onMoreSettingsClick();

    void onNightModeClick();

    void onThemeClick(ReaderAction readerAction);

    void onFontSizeSelected(ReaderAction readerAction);

    void onThemeSelected(ReaderAction readerAction);
}
