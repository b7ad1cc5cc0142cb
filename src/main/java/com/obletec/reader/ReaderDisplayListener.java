package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.DisplaySettingListener;
import com.obletec.reader.ui.LineSpaceSettingView;
import com.obletec.reader.ui.ReaderFormatListener;
import com.obletec.utils.settings.ReaderSettings;

/**
 * The reader's display panel: the font size buttons change the page's font size, the line space
 * panel's buttons its spacings (the compact, standard and loose presets of the reader), the
 * swatches the page's theme, the page-turn buttons the page view's mode, the light panel's seek
 * bar the screen's brightness, and closing the panel hides the menu.
 */
final class ReaderDisplayListener implements DisplaySettingListener, ReaderFormatListener {
    final BookReader reader;

    ReaderDisplayListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFontSizeSelected(ReaderAction readerAction) {
        BookReader.changeFontSize(reader, readerAction);
    }

    /** A page-turn mode checked: laid on the page view and kept for the next books. */
    @Override
    public void onThemeChanged(ReaderAction readerAction) {
        reader.bookOpenState = flipMode(readerAction);
        reader.contentView.setDisplayMode(reader.bookOpenState);
        ReaderSettings.setPageTurnMode(reader.bookOpenState);
    }

    /** The stored page-turn mode of a page-turn button, as ReaderDisplaySettingView checks them. */
    static int flipMode(ReaderAction readerAction) {
        switch (readerAction) {
            case FLIPSIMULATE:
                return 1;
            case FLIPSMOOTH:
                return 2;
            case FLIPTRANSLATE:
                return 3;
            case FLIP_BROWSE:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void onAutoFlipSpeedChanged(int speed) {
    }

    /** The line space panel, with the style kept, comes over the page. */
    @Override
    public void onLineSpaceClick() {
        LineSpaceSettingView view = new LineSpaceSettingView(reader.context);
        view.setListener(this);
        view.setFormat(ReaderSettings.getLayoutStyle(), ReaderSettings.getLineSpacing());
        reader.bottomBar.showPopup(view);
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
        BookReader.changePageTurnMode(reader, readerAction);
    }

    @Override
    public void onFormatSelected(ReaderAction readerAction) {
        BookReader.applyLineSpacingPreset(reader, readerAction);
    }

    @Override
    public void onFormatButtonClick(ReaderAction action) {
    }

    /** The light panel's seek bar reports the brightness here. */
    @Override
    public void onPageSelected(int brightness) {
        BookReader.setScreenBrightness(reader, brightness);
    }

    @Override
    public void onFormatDismiss() {
    }
}
