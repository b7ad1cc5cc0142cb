/*
 * Deletes the file behind one row of the downloaded test file list. If the delete succeeds, it
 * drops that row from the activity's three parallel lists and refreshes the adapter.
 */
package com.obletec.bplusc.hiddenfeature;

import android.view.View;

import java.io.File;

/**
* ClassName:DeleteMebFileListener 
* Description        : 删除测试meb文件
*/
final class DeleteMebFileListener implements View.OnClickListener
{
    final DownloadMebFileListActivity.FileListAdapter owner;
    /**
     * Row index into the activity's parallel lists, fixed when the listener is built for that row.
     */
    final int position;
    
    DeleteMebFileListener(DownloadMebFileListActivity.FileListAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) 
    {
        final String path = owner.activity.filePaths.get(position);
        final File file = new File(path);
        boolean isSucessful = false;
        // A directory or a missing path leaves isSucessful false, so the lists and the view stay
        // unchanged.
        if (file.isFile() && file.exists()) 
        {
            isSucessful = file.delete();
        } 

        if(isSucessful)
        {
            // The three lists are index-aligned, so each one must lose the same position; removing
            // from only one would pair rows with the wrong names or ids.
            owner.activity.bookNames.remove(position);
            owner.activity.filePaths.remove(position);
            owner.activity.contentIds.remove(position);
            
            owner.activity.adapter.notifyDataSetChanged();
        }
    }

}
