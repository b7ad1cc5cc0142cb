/*
 * Runs when an auto-hide tick fires: it cancels auto-hide, marks the timer expired and hides the
 * tool bar.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

final class AutoPlayTickRunnable implements Runnable {
final AutoPlayTimerTask autoPlayTask;
AutoPlayTickRunnable ( AutoPlayTimerTask task ) {
	autoPlayTask = task;
}
public void run ()
{
    // A null timer skips the whole block, so a tick that arrives after the timer reference is
    // cleared changes nothing.
    if (autoPlayTask.reader.autoHideTimer != null) {
        autoPlayTask.reader.cancelAutoHide();
        autoPlayTask.reader.timerExpired = true;
        autoPlayTask.reader.hideToolBar();
    }
}
};
