package com.obletec.reader.ui.chapterlist;

final class ChapterListLoadTask implements Runnable
{
    /**
     * ListView的引用
     */
    final private ChapterListViewBook book;
    
    ChapterListLoadTask(ChapterListViewBook book)
    {
        this.book = book;
    }
    
    @Override
    public final void run()
    {
        // Only Error is caught and logged. A RuntimeException from loadChapterListNow still
        // propagates.
        try
        {
            book.loadChapterListNow();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
}
