/*
 * Row holder for the chapter list: keeps the row's views and the item shown, whose type replaces
 * the constructor's type on bind. Binding null clears the item but keeps the old type.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;
import android.widget.TextView;

import com.obletec.common.reader.FreeReminderTextView;
import com.obletec.utils.model.ChapterItemBase;

public final class ChapterItemHolder {
	TextView titleText;
	FreeReminderTextView reminderText;
	int type;
	ChapterItemBase item;
	View itemView;
	
	ChapterItemHolder(int type) {
		this.type = type;
	}
	
	final void bind(ChapterItemBase item) {
		if (item != null) {
			type = item.getType();
		}
		this.item = item;
	}
}
