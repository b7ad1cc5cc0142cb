/*
 * Back-press handler for the loading dialog: it marks the page cancelled so a pending chapter list
 * is not shown, stops the reader, then dismisses and drops the dialog.
 */
package com.obletec.reader.localbook;

import com.obletec.uilib.dialog.DialogListeners;

final class ChapterDialogCallback implements DialogListeners.ShowListener 
{
	final ChapterListPage page;

	ChapterDialogCallback(ChapterListPage page) 
	{
		this.page = page;
	}

	@Override
	public final void onBackPressed() 
	{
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
