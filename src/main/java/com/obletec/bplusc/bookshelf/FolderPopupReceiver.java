/*
 * Maps three broadcast actions to popup calls: refresh the select button text, dismiss the popup,
 * and hide the keyboard. FolderPopupWindow registers it in its constructor and
 * PopupDismissListener2 unregisters it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FolderPopupReceiver extends BroadcastReceiver
{
	final FolderPopupWindow popup;

	FolderPopupReceiver(FolderPopupWindow folderPopupWindow)
	{
		super();
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("refresh_folder_popupwindow_button_text_broadcast".equals(action))
		{
			this.popup.updateSelectButton();
		}
		if ("dismiss_folder_popupwindow_broadcast".equals(action))
		{
			this.popup.dismissPopup();
		}
		if ("hide_folder_soft_input_broadcast".equals(action))
		{
			this.popup.hideSoftInput();
		}
	}
}
