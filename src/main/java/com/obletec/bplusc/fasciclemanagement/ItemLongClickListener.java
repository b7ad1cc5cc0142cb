/*
 * A long press opens the delete dialog and stores the pressed position for DeleteConfirmListener2;
 * returning true consumes the press, so no item click follows.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final FascicleView fascicleView;

	ItemLongClickListener(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		fascicleView.chapterList.get(position);
		fascicleView.showOperationDialog();
		fascicleView.selectedPosition = position;
		return true;
	}
}
