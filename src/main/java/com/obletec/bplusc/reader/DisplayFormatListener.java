/*
 * Forwards radio-group changes in the display settings to the DisplayView's callback as the
 * ReaderAction stored in the checked button's tag. Every case label, including default, shares one
 * path, so any checked id is handled the same way.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import com.obletec.config.action.ReaderAction;

import android.widget.RadioGroup;

import com.renvilia.reader.ui.R;

final class DisplayFormatListener implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	final DisplayView view;
	DisplayFormatListener(DisplayView displayView) {
		view = displayView;
	}

	public final void onCheckedChanged(RadioGroup radioGroup, int i) {
		switch (i) {
		case R.id.reader_display_setting_format_standard:
		case R.id.reader_display_setting_format_compact:
		case R.id.reader_display_setting_format_loose:
		default:
			// A cleared group reports -1, for which findViewById returns null, so nothing is
			// forwarded; a non-ReaderAction tag or a missing callback is likewise skipped.
			View checked = radioGroup.findViewById(i);
			if (view.callback != null && checked != null && checked.getTag() instanceof ReaderAction)
				view.callback.onPageModeChanged((ReaderAction) checked.getTag());
			break;
		}
	}
}
