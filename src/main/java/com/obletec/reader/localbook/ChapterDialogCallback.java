package com.obletec.reader.localbook;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class ChapterDialogCallback implements TimeoutDialogManager.ShowListener 
{
	final ChapterListPage page;

	ChapterDialogCallback(ChapterListPage localBookChaptersPage) 
	{
		page = localBookChaptersPage;
	}

	@Override
	public final void onConfirm() 
	{
		// cancelled is set first, so a later setChapters or message 1 does not show the list.
		page.cancelled = true;
		page.closeReader();
		if (page.loadingDialog != null) 
		{
			if (page.loadingDialog.isShowing()) 
			{
				page.loadingDialog.dismiss();
			}
			page.loadingDialog = null;
		}
	}
}
