/*
 * Shares the share text of the reader's current selection through the share helper when execute()
 * runs. It makes the same checks first: offline shows a long network-error toast, and a missing
 * selection ends the call.
 */
package com.obletec.reader;

import com.obletec.utils.text.StringUtils2;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.utils.ToastUtil;

final class ContentShareAction extends ReaderTask {

    final BookReader reader;

    ContentShareAction(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final void execute()
    {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(reader,
                    reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return ;
        }

        if (reader.textSelection == null) {
            return;
        }

        reader.clearSelection();
        String shareContent = reader.textSelection.getShareText();

        // Empty or null share text falls back to the helper's default text, built with code 2 and
        // the book info. With no helper, nothing is shared.
        if (StringUtils2.isEmpty(shareContent)) {
            if (reader.shareHelper != null) {
                shareContent = reader.shareHelper.buildDefaultText(2, reader.bookInfo);
            }
        }

        if (reader.shareHelper != null) {
            reader.shareHelper.share(reader, shareContent, true);
        }
    }

}
