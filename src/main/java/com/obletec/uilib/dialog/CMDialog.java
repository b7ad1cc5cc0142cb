package com.obletec.uilib.dialog;

/** Holds LoadingDialog.KeyEventHandler under the name that these callers use. */
public final class CMDialog {

    private CMDialog() {
    }

    public interface KeyEventHandler extends LoadingDialog.KeyEventHandler {
    }
}
