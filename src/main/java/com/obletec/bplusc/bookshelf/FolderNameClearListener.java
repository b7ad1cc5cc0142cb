/*
 * Click handler for the folder popup's name icon, with two roles chosen by popup.editing. While
 * editing, it empties the name field. Otherwise it switches the popup into editing: left-aligned
 * larger text, a visible underline, the cursor at the end, list clicks blocked, the keyboard
 * forced open and the icon swapped to the clear icon. FolderNameToggleListener undoes these steps
 * when editing ends.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bookshelf.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FolderNameClearListener implements View.OnClickListener
{
	final FolderPopupWindow popup;

	FolderNameClearListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onClick(View view)
	{
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (popup.editing)
		{
			popup.nameEdit.setText("");
		}
		else
		{
			try
			{
				if (popup.editing)
				{
					popup.nameEdit.requestFocus();
				}
				else
				{
					popup.nameEdit.setGravity(Gravity.LEFT);
					popup.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, popup.context.getResources().getDimensionPixelSize(
							R.dimen.folder_popupwindow_name_editing_size));
					popup.editLine.setVisibility(View.VISIBLE);

					int len = 0;
					if (popup.nameEdit.getText() != null)
					{
						len = popup.nameEdit.getText().toString().length();
					}
					// Putting the selection at the text length places the cursor after the last
					// character, for example at 6 for "Novels".
					popup.nameEdit.setSelection(len);
					popup.nameEdit.setCursorVisible(true);

					// 禁用列表的点击事件
					popup.itemsController.setClickBlocked(true);
					InputMethodManager imm = (InputMethodManager) popup.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(popup.nameEdit, InputMethodManager.SHOW_FORCED);
					// 编辑模式
					popup.editing = true;
					popup.nameIcon.setBackgroundDrawable(popup.context.getResources().getDrawable(
							com.renvilia.reader.ui.R.drawable.folder_name_edit_icon_clean));
				}
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}

		}

		NBSEventTraceEngine.onClickEventExit();
		
	}
}
