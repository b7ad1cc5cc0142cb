/*
 * Listener that the view installs on its loader: each reported list is drawn through
 * showChapterList, and then the chapter whose id the view holds is highlighted, passing true.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.model.ResponseInfo;

final class ChapterListViewCallback implements ChapterListLoader.ChapterListCallback
{
    final ListeningChapterListView view;
    
    ChapterListViewCallback(ListeningChapterListView view)
    {
        this.view = view;
    }
    
    @Override
    public final void onChapterListLoaded(ResponseInfo chapterList, boolean isPaged, int pageIndex, int pageCount)
    {
        view.showChapterList(chapterList, isPaged, pageIndex, pageCount);
        view.chapterListBlock.highlightChapter(view.chapterId, true);
    }

}
