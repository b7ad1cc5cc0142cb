package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.DisplaySettingListener;

/**
 * The line space panel of the local reader: a picked layout style (compact, standard, loose)
 * relays the page out; the panel sends nothing else that this reader handles.
 */
final class LocalLineSpaceListener implements DisplaySettingListener {
    final LocalBookReader reader;

    LocalLineSpaceListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFormatSelected(ReaderAction readerAction) {
        LocalBookReader.changeSpacingStyle(reader, readerAction);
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
    }

    @Override
    public void onThemeClick(ReaderAction readerAction) {
    }

    @Override
    public void onFontSizeSelected(ReaderAction readerAction) {
    }
}
