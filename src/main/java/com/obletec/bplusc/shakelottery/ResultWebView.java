package com.obletec.bplusc.shakelottery;

import android.content.Context;

import com.obletec.web.view.ObleTecWebView;

/**
 * The web view of the draw's result page: a refresh that its pages ask for reloads through the
 * owning ResultDialog (which clears the session and bypasses the cache).
 */
final class ResultWebView extends ObleTecWebView {

    final ResultDialog dialog;

    ResultWebView(Context context, ResultDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public final void refreshView() {
        dialog.reload();
    }
}
