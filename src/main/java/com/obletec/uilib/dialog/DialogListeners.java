package com.obletec.uilib.dialog;

/** Listeners of the app's dialogs. */
public final class DialogListeners {

    private DialogListeners() {
    }

    /** Hears the back key released over a LoadingDialog. */
    public interface ShowListener {
        void onBackPressed();
    }
}
