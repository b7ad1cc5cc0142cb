/*
 * JS web view bound to a MnPaperRichReader; a refreshView request is passed to reader.reloadPage.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.web.view.JSWebView;

final class RichReaderWebView extends JSWebView {

    final MnPaperRichReader reader;

    RichReaderWebView(MnPaperRichReader reader, Context context) {
        super(context);
        this.reader = reader;
    }

    @Override
    public final void refreshView() {
        reader.reloadPage();
    }
}
