/*
 * Relays spacing changes from ReaderFormatLayout to the BookReader it wraps. Each callback stores
 * the chosen slider index and value on the reader, then hands the value to a BookReader static
 * helper. Finally it saves the index through AppPreferences and commits it right away.
 */
package com.obletec.reader;

import com.obletec.reader.ui.ReaderFormatLayout;
import com.obletec.utils.preferences.AppPreferences;

final class LayoutSettingListener implements ReaderFormatLayout.SpaceChangeListener{

	final BookReader reader;

    LayoutSettingListener(BookReader bookReader) {
        reader = bookReader;
    }

	@Override
	public final void onLineSpacingChanged(int index, float spaceValue) {
        reader.linePercent = index;
        reader.lineSpace = spaceValue;
        BookReader.access$15500(reader, spaceValue);
        AppPreferences.setReaderUserLinePercent(index);
        // Only the index is persisted, not the float. ReaderMenuListener.onOpenSettings later
        // turns the saved index back into a value with ReaderFormatLayout.getSpaceValue.
        AppPreferences.commitEditor();
	}

	@Override
	public final void onParagraphSpacingChanged(int index, float spaceValue) {
		reader.paragraphPercent = index;
		reader.paragraphSpace = spaceValue;
		BookReader.access$25900(reader, spaceValue);
		
		AppPreferences.setReaderUserParagraphPercent(index);
        AppPreferences.commitEditor();
	}

	@Override
	public final void onMarginChanged(int index, float spaceValue) {
		reader.verticalPercent = index;
		reader.verticalSpace = spaceValue;
		BookReader.access$27300(reader, spaceValue);
		
		AppPreferences.setReaderUserVerticalPercent(index);
        AppPreferences.commitEditor();

	}

	@Override
	public final void onTextSizeChanged(int index, float spaceValue) {
		// This callback writes the horizontal index and value and saves the horizontal percent
		// preference.
		reader.horizontalPercent= index;
		reader.horizontalSpace = spaceValue;
        BookReader.access$28400(reader, spaceValue);
		
		AppPreferences.setReaderUserHorizontalPercent(index);
        AppPreferences.commitEditor();

	}
}
