/*
 * Applies spacing changes from the format layout. Each callback stores the level and the value in
 * the reader's fields and applies the value through a LocalBookReader helper. It then writes only
 * the level to preferences and commits at once.
 */
package com.obletec.reader;

import com.obletec.reader.ui.ReaderFormatLayout;
import com.obletec.utils.preferences.AppPreferences;

final class TextSettingListener implements ReaderFormatLayout.SpaceChangeListener {
    final LocalBookReader reader;

    TextSettingListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onFontSizeChanged(int level, float value) {
        // The font size callback fills the line space fields and the line percent preference, so
        // showTextSettings reads its level back as lineSpaceProgress.
        this.reader.lineSpaceProgress = level;
        this.reader.lineSpaceValue = value;
        LocalBookReader.applyFontSize(this.reader, value);
        AppPreferences.setReaderUserLinePercent(level);
        AppPreferences.commitEditor();
    }

    @Override
    public final void onLineSpacingChanged(int level, float value) {
        this.reader.paragraphSpaceValue = value;
        this.reader.paragraphSpaceProgress = level;
        LocalBookReader.applyLineSpace(this.reader, value);
        AppPreferences.setReaderUserParagraphPercent(level);
        AppPreferences.commitEditor();
    }

    @Override
    public final void onParagraphSpacingChanged(int level, float value) {
        this.reader.verticalSpaceValue = value;
        this.reader.verticalSpaceProgress = level;
        LocalBookReader.applyParagraphSpace(this.reader, value);
        AppPreferences.setReaderUserVerticalPercent(level);
        AppPreferences.commitEditor();
    }

    @Override
    public final void onMarginChanged(int level, float value) {
        this.reader.horizontalSpaceValue = value;
        this.reader.horizontalSpaceProgress = level;
        LocalBookReader.applyMargin(this.reader, value);
        AppPreferences.setReaderUserHorizontalPercent(level);
        AppPreferences.commitEditor();
    }
}
