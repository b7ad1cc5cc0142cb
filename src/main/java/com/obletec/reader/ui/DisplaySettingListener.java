package com.obletec.reader.ui;

import com.obletec.config.action.ReaderAction;

/**
 * Implemented by the host of the display settings views (ReaderDisplaySettingView,
 * LineSpaceSettingView, ReaderAutoFlipSettingView). Most callers shown skip the call when no
 * listener is set.
 */
public interface DisplaySettingListener
{
    /** A page turning mode was checked; the action is the checked button's tag. */
    void onThemeChanged(ReaderAction readerAction);

    /** The auto page turning speed changed, from 10 (slow) upwards. */
    void onAutoFlipSpeedChanged(int speed);

    void onLineSpaceClick();

    void onFontSettingClick();

    /** The user-defined spacing button was clicked. */
    void onUserDefinedSelected();

    void onAutoFlipClick();

    void onMoreSettingsClick();

    /** "Stop auto page turning" was clicked. */
    void onCloseClicked();

    /** A background theme button was clicked; the action is its tag. */
    void onThemeClick(ReaderAction readerAction);

    /** A font size button (bigger or smaller) was clicked; the action is its tag. */
    void onFontSizeSelected(ReaderAction readerAction);

    /** A spacing preset was checked: FORMATLOOSE, FORMATSTANDARD or FORMATCOMPACT. */
    void onFormatSelected(ReaderAction readerAction);
}
