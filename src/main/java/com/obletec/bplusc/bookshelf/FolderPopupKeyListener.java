/*
 * The back key on the popup's content view starts the animated dismiss. Every key event is
 * reported as handled, and dismissPopup's guard absorbs repeated back events.
 */
package com.obletec.bplusc.bookshelf;

import android.view.KeyEvent;
import android.view.View;

final class FolderPopupKeyListener implements View.OnKeyListener
{
	final FolderPopupWindow popup;

	FolderPopupKeyListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			this.popup.dismissPopup();
		}
		return true;
	}
}
