/*
 * Merges each page of chapter notes from the list control into the dialog's chapterNoteInfo and
 * redisplays the dialog, replacing entries whose note id is already present and appending the
 * rest. Any pull-to-load in progress is ended by posting a delayed handler message, and an empty
 * page or a failed pull steps mCurrentPage back by one. Paragraph data is ignored.
 */
package com.obletec.reader.booknotes;

import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;

import java.util.ArrayList;

final class ChapterNoteDataCallback implements ParaNoteListControl.ParaNoteCallback
{
	final ParaNoteListDialog dialog;
	
	ChapterNoteDataCallback(ParaNoteListDialog paranotelistdialog)
	{
		dialog = paranotelistdialog;
	}
    
    @Override
    public final void onParaDataCallback(ArrayList<ParaNoteInfo> arraylist)
    {
    	
    }
    
    @Override
    public final void onChapterDataCallback(ArrayList<ChapterNote> arraylist)
    {
    	int i = 0;
		int j =0;
		if(dialog.isPullLoading)
        {
			dialog.isPullLoading = false;
			dialog.mHandler.sendEmptyMessageDelayed(1, 500L);
        }
		// mStart grows by the page size as received, duplicates included, because it is added
		// before deduplication.
		if (null != arraylist && arraylist.size() > 0)
        {  
            // 记录总共加载笔记数
			dialog.mStart = dialog.mStart + arraylist.size();
            // 对数据进行去重
            for (i = 0;i < arraylist.size(); i++)
            {
            	// Every incoming note gets noteType 0, including one that then replaces an
            	// existing entry.
            	arraylist.get(i).noteType = 0;
                for (j = 0;j < dialog.chapterNoteInfo.size(); j++)
                {
                    if (arraylist.get(i).getNoteId() != null
                            && null != dialog.chapterNoteInfo.get(j).getNoteId()
                            && arraylist.get(i).getNoteId().equals(dialog.chapterNoteInfo.get(j).getNoteId()))
                    {
                    	dialog.chapterNoteInfo.set(j, arraylist.get(i));
                        // 去掉重复数据
                        arraylist.remove(i);
                        // Stepping i back after remove(i) re-checks the note that shifted into
                        // slot i; e.g. incoming [A, B] with A already shown: A replaces the old
                        // entry and is removed, then B is checked at index 0.
                        i = i - 1;
                        break;
                    }
                }
            }
            if (arraylist.size() > 0)
            {
            	dialog.chapterNoteInfo.addAll(arraylist);
            }
        }
        else
        {
        	// A null or empty page leaves the list unchanged but still refreshes the adapter and
        	// shows the dialog below.
        	dialog.mCurrentPage = dialog.mCurrentPage - 1;
        }
		dialog.mAdapter.setChapterListItems(dialog.chapterNoteInfo);
		dialog.show(dialog.mFootNoteRect);
    }
    
    @Override
    public final void onDataFailCallback()
    {
    	if(dialog.isPullLoading)
        {
    		dialog.isPullLoading = false;
    		dialog.mCurrentPage = dialog.mCurrentPage - 1;
    		dialog.mHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }
    
    @Override
    public final void onLoadingTipCallback()
    {
    	// More than five loaded notes posts message 2, otherwise message 1, each after 500 ms;
    	// both paths clear isPullLoading.
    	if (dialog.chapterNoteInfo != null && dialog.chapterNoteInfo.size() > 5)
    	{
    		dialog.mHandler.sendEmptyMessageDelayed(2, 500L);
    	}
    	else
    	{
    		dialog.mHandler.sendEmptyMessageDelayed(1, 500L);
    	}
    	dialog.isPullLoading = false;
    }
}
