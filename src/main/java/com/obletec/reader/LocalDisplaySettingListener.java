package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.LineSpaceSettingView;

/**
 * The display setting panel of the local reader: theme, page-turn mode, font size, layout style and
 * the line space panel. The panel's fonts and more settings open their pages by themselves (fonts
 * through the reader's ReaderService); auto flip does nothing more here.
 */
final class LocalDisplaySettingListener implements DisplaySettingListener {
    final LocalBookReader reader;

    LocalDisplaySettingListener(LocalBookReader reader) {
        this.reader = reader;
    }

    /** A page-turn mode checked: laid on the page view and kept for the next books. */
    @Override
    public void onThemeChanged(ReaderAction readerAction) {
        reader.setPageTurnMode(ReaderDisplayListener.flipMode(readerAction));
    }

    @Override
    public void onAutoFlipSpeedChanged(int speed) {
    }

    /** The line space panel is built once and shown over the page. */
    @Override
    public void onLineSpaceClick() {
        if (reader.lineSpaceSettingView == null) {
            reader.lineSpaceSettingView = new LineSpaceSettingView(reader.context);
            reader.lineSpaceSettingView.setListener(reader.lineSpaceListener);
            reader.lineSpaceSettingView.setFormat(reader.layoutStyle, reader.lineSpacing);
        }
        reader.rootLayout.showPopup(reader.lineSpaceSettingView);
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
        reader.onPrimaryAction();
    }

    @Override
    public void onThemeClick(ReaderAction readerAction) {
        LocalBookReader.changeTheme(reader, readerAction);
    }

    @Override
    public void onFontSizeSelected(ReaderAction readerAction) {
        LocalBookReader.changeFontSize(reader, readerAction);
    }

    @Override
    public void onFormatSelected(ReaderAction readerAction) {
        LocalBookReader.changeSpacingStyle(reader, readerAction);
    }
}
