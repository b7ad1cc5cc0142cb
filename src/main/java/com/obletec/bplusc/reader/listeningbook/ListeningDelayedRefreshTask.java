/*
 * Runnable that refreshes the activity's view by calling refreshView(false) each time it runs.
 */
package com.obletec.bplusc.reader.listeningbook;

final class ListeningDelayedRefreshTask implements Runnable {
    
    final ListeningBookActivity activity;
    
    ListeningDelayedRefreshTask(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.refreshView(false);
    }
    
}
