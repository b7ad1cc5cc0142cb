/*
 * Toggles selection of every book in the folder popup, using the button's own label as the state.
 * When the label reads "select", all items are selected and it turns to "cancel"; any other label
 * deselects all and restores "select". updateSelectButton keeps the label in line with the items'
 * check flags.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Button;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FolderSelectAllListener implements View.OnClickListener
{
	final FolderPopupWindow popup;

	FolderSelectAllListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onClick(View view)
	{
		NBSEventTraceEngine.onClickEventEnter(view, this);
		String title = ((Button) view).getText().toString();
		if (view.getContext().getResources().getString(R.string.arranger_bookshelf_select).equals(title))
		{
			popup.selectButton.setText(popup.context.getResources().getString(R.string.arranger_bookshelf_cancel));
			popup.itemsController.selectAll(true);
		}
		else
		{
			popup.selectButton.setText(popup.context.getResources().getString(R.string.arranger_bookshelf_select));
			popup.itemsController.selectAll(false);
		}
		
		NBSEventTraceEngine.onClickEventExit();
	}
}
