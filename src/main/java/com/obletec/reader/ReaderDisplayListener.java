package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.DisplaySettingListener;

/**
 * The reader's display panel: the font size buttons change the page's font size, the format
 * buttons its line spacing (the compact, standard and loose steps of the reader's layout settings),
 * and closing the panel hides the menu.
 */
final class ReaderDisplayListener implements DisplaySettingListener {
    final BookReader reader;

    ReaderDisplayListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFontSizeSelected(ReaderAction readerAction) {
        BookReader.changeFontSize(reader, readerAction);
    }

    @Override
    public void onThemeChanged(ReaderAction readerAction) {
    }

    @Override
    public void onAutoFlipSpeedChanged(int speed) {
    }

    @Override
    public void onLineSpaceClick() {
    }

    @Override
    public void onFontSettingClick() {
    }

    @Override
    public void onUserDefinedSelected() {
    }

    @Override
    public void onAutoFlipClick() {
    }

    @Override
    public void onMoreSettingsClick() {
    }

    @Override
    public void onCloseClicked() {
        reader.toggleMenu(false);
    }

    @Override
    public void onThemeClick(ReaderAction readerAction) {
    }

    @Override
    public void onFormatSelected(ReaderAction readerAction) {
        switch (readerAction) {
            case FORMATCOMPACT:
                BookReader.applyLineSpacing(reader, 1.14F);
                break;
            case FORMATSTANDARD:
                BookReader.applyLineSpacing(reader, 1.34F);
                break;
            case FORMATLOOSE:
                BookReader.applyLineSpacing(reader, 1.54F);
                break;
            default:
                break;
        }
    }
}
