/*
 * Merges each page of paragraph notes from the list control into the dialog's paraNoteInfo and
 * redisplays the dialog, replacing entries with a matching note id and appending new ones. A
 * pending pull-to-load is ended with a delayed handler message, and an empty page or a failed pull
 * steps mCurrentPage back by one. Chapter data is ignored.
 */
package com.obletec.reader.booknotes;

import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;

import java.util.ArrayList;

final class ParaNoteDataCallback implements ParaNoteListControl.ParaNoteCallback
{
	final ParaNoteListDialog dialog;
	
	ParaNoteDataCallback(ParaNoteListDialog paranotelistdialog)
	{
		dialog = paranotelistdialog;
	}
    
    @Override
    public final void onParaDataCallback(ArrayList<ParaNoteInfo> arraylist)
    {
    	 int i = 0;
		 int j =0;
		 if(dialog.isPullLoading)
		 {
			 dialog.isPullLoading = false;
			 dialog.mHandler.sendEmptyMessageDelayed(1, 500L);
		 }
		 // mLastNoteId comes from the page's last element before duplicates are removed, so it is
		 // set even when every note on the page was already shown.
		 if (null != arraylist && arraylist.size() > 0)
		 {
		     // 记录最后note_ID
			 dialog.mLastNoteId = arraylist.get(arraylist.size() - 1).getNoteId();
		            
		    // 对数据进行去重
		     for (i = 0; i < arraylist.size(); i++)
		     {
		        arraylist.get(i).noteType = 0;
		        for (j = 0; j < dialog.paraNoteInfo.size(); j++)
		        {
		        	if (arraylist.get(i).getNoteId() != null
		            && null != dialog.paraNoteInfo.get(j).getNoteId()
		            && arraylist.get(i).getNoteId().equals(dialog.paraNoteInfo.get(j).getNoteId()))
		            {
		            	dialog.paraNoteInfo.set(j, arraylist.get(i));
		                // 去掉重复数据
		            	arraylist.remove(i);
		                // Decrementing i after remove(i) re-examines the slot the next note
		                // shifted into; without it that note would be skipped.
		                i = i - 1;
		                break;
		            }
		         }
		        }
		        if (arraylist.size() > 0)
		        {
		        	dialog.paraNoteInfo.addAll(arraylist);
		        }
		 }
		 else
		 {
			 // A null or empty page still refreshes the adapter and shows the dialog.
			 dialog.mCurrentPage = dialog.mCurrentPage - 1;
		 }
		 dialog.mAdapter.setParaNoteListItems(dialog.paraNoteInfo);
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
    	// Message 2 is posted only when more than five notes are loaded; a null or shorter list
    	// takes message 1.
    	if (dialog.paraNoteInfo != null && dialog.paraNoteInfo.size() > 5)
    	{
    		dialog.mHandler.sendEmptyMessageDelayed(2, 500L);
    	}
    	else
    	{
    		dialog.mHandler.sendEmptyMessageDelayed(1, 500L);
    	}
    	dialog.isPullLoading = false;
    }

    @Override
    public final void onChapterDataCallback(ArrayList<ChapterNote> arraylist)
    {

    }
}
