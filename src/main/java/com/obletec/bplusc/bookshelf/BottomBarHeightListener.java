/*
 * Keeps the folder popup's height equal to the screen height while the shelf is not in arrange
 * mode. FolderPopupWindow registers it on the anchor view's tree observer and
 * PopupDismissListener2 removes it. On a layout pass it resizes only when the screen height
 * differs from the cached anchorHeight, and it swallows any exception.
 */
package com.obletec.bplusc.bookshelf;

import android.view.ViewTreeObserver;

import com.obletec.bplusc.appcore.PackageUtils;

final class BottomBarHeightListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final FolderPopupWindow popup;

	BottomBarHeightListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onGlobalLayout()
	{
		try
		{
			if (this.popup.anchorView == null)
			{
				return;
			}

			PackageUtils.getInstance();
			final int height = PackageUtils.getScreenHeight(this.popup.context);
			if (height != this.popup.anchorHeight)
			{
				this.popup.setHeight(height);
				this.popup.update(this.popup.getWidth(), this.popup.getHeight());
				this.popup.anchorHeight = height;
			}
		}
		catch (Exception e)
		{
			new StringBuilder("[LocalFolderPopupWindow] bottomBarOnGlobalLayoutListener e = ").append(e.toString());
		}
	}
}
