/*
 * When the content view closes while the write-note flag is set, shows the scrawl dialog in mode
 * 7, then clears the flag so later closes show nothing. The dialog is created on first use and
 * reused afterwards.
 */
package com.obletec.reader;

import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ScrawlDialog;
import com.obletec.utils.preferences.AppPreferences;

final class DownloadDialogCallback implements ReaderContentView.CloseListener {
    DownloadDialogCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClose() {
        if (AppPreferences.isBookreaderWritenote()) {
            if (reader.scrawlDialog == null) {
                reader.scrawlDialog = new ScrawlDialog(reader.context);
            }
            reader.scrawlDialog.showMode(7);
            reader.scrawlDialog.show();
            AppPreferences.clearBookreaderWritenote();
        }
    }

    final BookReader reader;
}
