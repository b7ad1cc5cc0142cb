/*
 * Runnable that reports a finished toolbar animation by calling
 * MnPaperReaderToolbar.onAnimationFinished on the listener's toolbar.
 */
package com.obletec.bplusc.reader.paper;

final class ToolbarHideTask implements Runnable {
    final ToolbarAnimationListener toolbar;

    ToolbarHideTask(ToolbarAnimationListener toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        MnPaperReaderToolbar.onAnimationFinished(toolbar.toolbar);
    }
}
