/*
 * Arrange-mode counterpart of the height listener. It watches the shelf's bottom bar, and when
 * ViewPropertyHelper reports an offset different from the cached bottomBarOffset, it refits the
 * popup to end at the bar's top edge and caches the new offset. A null bar makes it do nothing,
 * and exceptions are swallowed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.ViewTreeObserver;

import com.cynoza.view.ViewPropertyHelper;

final class BottomBarOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final FolderPopupWindow popup;

	BottomBarOffsetListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onGlobalLayout()
	{
		try
		{
			if (this.popup.bottomBar == null)
			{
				return;
			}

			final float offset = ViewPropertyHelper.getViewOffset(this.popup.bottomBar);
			if (offset != this.popup.bottomBarOffset)
			{
				this.popup.adjustHeight(this.popup.bottomBar);
				this.popup.update(this.popup.getWidth(), this.popup.getHeight());
				this.popup.bottomBarOffset = offset;
			}
		}
		catch (Exception e)
		{
			new StringBuilder("[LocalFolderPopupWindow] bottomBarOnGlobalLayoutListener e = ").append(e.toString());
		}
	}
}
