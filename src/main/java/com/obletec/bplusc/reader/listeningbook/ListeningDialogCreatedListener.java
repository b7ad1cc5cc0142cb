/*
 * Dialog-created callback that sets up a newly built CommonReaderDialog by initializing its title
 * first and then its buttons.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ListeningDialogCreatedListener implements CommonReaderDialog.OnDialogCreatedListener {
    
    final ListeningBookActivity activity;
    
    ListeningDialogCreatedListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDialogCreated(CommonReaderDialog pDialog) {
        pDialog.initTitle();
        pDialog.initButtons();
    }
    
}
