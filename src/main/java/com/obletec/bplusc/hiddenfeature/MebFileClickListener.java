/*
 * Opens a tapped row of the test file list in BookReader. The row position picks the path, book
 * name and content id from the activity's parallel lists, and these go as extras into an intent
 * started from the activity.
 */
package com.obletec.bplusc.hiddenfeature;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.reader.BookReader;
import com.obletec.reader.LocalBookReader;

/**
* ClassName:MebFileClickListener 
* Description        : 打开测试meb文件
*/
final class MebFileClickListener implements AdapterView.OnItemClickListener 
{
    final DownloadMebFileListActivity activity;

    MebFileClickListener(DownloadMebFileListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // All three lists are read at the same position, so they must keep the same length and
        // order.
        final String path = activity.filePaths.get(position);
        final String bookName = activity.bookNames.get(position);
        final String cid = activity.contentIds.get(position);

        Intent intent = new Intent(activity, BookReader.class);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("CONTENT_ID_TAG", cid);
        intent.putExtra("BOOKNAME_TAG", bookName);
        // REORDER_TO_FRONT brings an existing BookReader in the task to the front instead of
        // creating another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The path is passed under three keys (the LocalBookReader file key, "PATH" and
        // "test_meb_file_path"), together with the local-file reader mode and the test flag.
        intent.putExtra(LocalBookReader.READER_MODE_KEY,LocalBookReader.READER_MODE_LOCAL_FILE);
        intent.putExtra(LocalBookReader.FILE_PATH_KEY,path);
        intent.putExtra("PATH", path);
        intent.putExtra("is_from_test_meb", true);
        intent.putExtra("test_meb_file_path", path);
        activity.startActivity(intent);
    }
}
