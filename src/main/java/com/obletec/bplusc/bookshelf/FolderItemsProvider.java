/*
 * Supplies the folder popup's BookShelfView with the items of its folder. Outside arrange mode it
 * first has BookShelfManager reload the shelf from startPosition; in arrange mode it skips the
 * reload and returns the already loaded folder items.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.BookShelfManager;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.preferences.AppPreferences;

import java.util.List;

final class FolderItemsProvider implements BookShelfView.BookShelfSource
{
	final FolderPopupWindow popup;

	FolderItemsProvider(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final List<BookShelfItem> loadItems(int startPosition, boolean loadDataFromFile)
	{
		if (!AppPreferences.isArrangeBookshelfState())
		{
			BookShelfManager.getInstance().loadShelfItems(startPosition, loadDataFromFile);
		}
		return BookShelfManager.getInstance().getFolderItems(popup.folderId);
	}
}
