/*
 * Handles the import button of one list row. If external storage is mounted and the file still
 * exists, it hands the file to the adapter's listener and switches the row to show the remove
 * button. Otherwise it shows a file-error toast and leaves the row unchanged.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 导入按钮点击响应
 */
@NBSInstrumented
final class ImportClickListener implements View.OnClickListener {
    final LocalFileAdapter adapter;
    /**
     * Row position captured when the row was bound; the path is looked up in the adapter's current
     * list at click time, so that list must still hold this position.
     */
    final int position;
    final LocalFileAdapter.ViewHolder holder;
    
    ImportClickListener(LocalFileAdapter pAdapter, int pPosition, LocalFileAdapter.ViewHolder pHolder) {
        adapter = pAdapter;
        position = pPosition;
        holder = pHolder;
    }
    
    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        String path = adapter.files.get(position).getPath();
        File file = new File(path);
        if(StorageManager.isExternalStorageMounted()
                && file.exists()) {
            adapter.listener.onImport(file);
            // The buttons are toggled directly on the holder without a data refresh, matching what
            // getView shows once isImported reports the file.
            holder.importButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            ToastUtil.showToastWithDuration(adapter.context,
                    adapter.context.getString(R.string.toast_file_exception),
                    Toast.LENGTH_LONG);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
