/*
 * Runs the chapter page's UI steps on the looper thread that was current when the page was built.
 * Message 0 opens a loading dialog whose back press cancels. Message 1, unless the page is
 * cancelled, puts the chapter list block into the layout, closes the dialog and refreshes the
 * page.
 */
package com.obletec.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.reader.R;
import com.obletec.reader.parser.Chapter;
import com.obletec.uilib.dialog.LoadingDialog;

import java.util.ArrayList;

final class ChapterHandler extends Handler 
{
	final ChapterListPage page;

	ChapterHandler(ChapterListPage page) 
	{
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
		/**
		 * Show the loading dialog.
		 */
		case 0:
			page.loadingDialog = new LoadingDialog(page.context);
			((LoadingDialog)page.loadingDialog).setBackPressListener(new ChapterDialogCallback (page));
			page.loadingDialog.show();
			break;

		/**
		 * Display the chapter list.
		 */
		case 1:
			if (!page.cancelled) 
            {
				page.usingPlaceholder = false;
				page.pageLayout.removeAllViews();
				page.pageLayout.addView(page.chapterListBlock);
				page.chapterListButton.setVisibility(View.VISIBLE);
				
				if (page.chapters == null)
				{
					page.chapters = new ArrayList<Chapter>();
				}
				// An empty list gets one first-page entry at offset 0 and the placeholder flag, so
				// the list is never blank; selecting that entry later blanks its title.
				if (page.chapters.size() == 0) 
				{
					page.usingPlaceholder = true;
					page.chapters.add(new Chapter(page.context.getString(R.string.chapter_first_page),0L));
				}
				
				if (null != page.loadingDialog) 
				{
					if (page.loadingDialog.isShowing()) 
					{
						page.loadingDialog.dismiss();
					}
					page.loadingDialog = null;
				}
				page.updatePage();
			}
			break;

		default:
			break;
		}
	}
}
