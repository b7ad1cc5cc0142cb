/*
 * Turns a chapter chosen in the list block into an intent for LocalBookReader that carries its
 * href, offset and title. It hands the intent to the hosting activity right after running that
 * activity's primary action.
 */
package com.obletec.reader.localbook;

import android.content.Intent;

import com.obletec.reader.LocalBookReader;
import com.obletec.reader.parser.Chapter;

/**
 * Forward selected chapter to the chapter list's parent activity.
 */
final class ChapterSelectForwarder implements LocalBookChapterListBlock.ChapterSelectListener 
{
	final ChapterListPage page;

	ChapterSelectForwarder(ChapterListPage page) 
	{
		this.page = page;
	}

	/**
	 * The user has selected a chapter. Forward the selection.
	 */
	@Override
	public final void onChapterSelected(Chapter mach) 
    {
		// The handler's placeholder entry has the first-page string as its title; blanking it
		// sends an empty title instead, and this changes the Chapter object held in the page's
		// list.
		if (page.usingPlaceholder)
		{
			mach.title = "";
		}

        Intent myIntent;
        myIntent = new Intent(page.context, LocalBookReader.class);
        myIntent.putExtra(LocalBookReader.EXTRA_FROM, "LocalBookChapterListBlock");
        myIntent.putExtra(LocalBookReader.EXTRA_HREF, mach.subtitle);
        // The long offset is narrowed to int, so an offset beyond int range would wrap.
        myIntent.putExtra(LocalBookReader.EXTRA_CHAPTER_OFFSET, (int)mach.chapterOffset);
        myIntent.putExtra(LocalBookReader.EXTRA_TITLE, mach.title);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        new StringBuilder("LocalBookChapterList startLocalBookReader mTocEntry.href=").append(mach.subtitle);
        new StringBuilder("LocalBookChapterList startLocalBookReader mTocEntry.chapterOffset=").append(mach.chapterOffset);

        ((LocalBookReader)page.context).onPrimaryAction();
        ((LocalBookReader)page.context).handleIntent(myIntent);
		}

}
