/*
 * The dialog posts this with a delay equal to the total frame time of its animation, so running it
 * closes the dialog after one pass of the frames.
 */
package com.obletec.listenbook;

/**
 * 延时关闭响一声
 */
final class DismissRunnable implements Runnable {

    /**
     * 响一声 Dialog
     */
    final ListeningScrawlDialog dialog;

    /**
     * @param dialog
     *            响一声 Dialog
     */
    DismissRunnable(ListeningScrawlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.stopAndDismiss();
    }
}
