/*
 * Runs one contact search off the UI thread. It takes the activity's msisdnTitle as the query and
 * copies each hit's enabled and selected flags from the matching contactList entry, then reports
 * to searchHandler. A result of 0 means there are hits, 1 means there are none and -1 means the
 * search failed.
 */
package com.obletec.bplusc.reader.ui.share;

final class SearchRunnable implements Runnable {
    /**
     * The lock is static, so searches from any instance run one at a time, and a new search waits
     * until the one before it has finished.
     */
    private static final Object SEARCH_LOCK = new Object();
    final SearchTextWatcher watcher;
    
    SearchRunnable( SearchTextWatcher input ) {
        watcher = input;
    }
    
    @Override
    public final void run() {
        try {
          synchronized (SEARCH_LOCK) {
            // A search interrupted while it waited for the lock quits without touching searchList.
            if (Thread.currentThread().isInterrupted())
                return;
            if (watcher.activity.searchList != null)
                watcher.activity.searchList.clear();
            watcher.activity.searchList = ContactsLoader2.searchContacts(watcher.activity.getBaseContext(),
                    watcher.activity.msisdnTitle);            
            
            if (watcher.activity.searchList != null && watcher.activity.searchList.size() > 0) {
                //update the status of search result list.
                for (int i= 0; i < watcher.activity.searchList.size(); i++) {
                    String name = watcher.activity.searchList.get(i).getName();
                    String number = watcher.activity.searchList.get(i).getPhoneNumber();
                    for (int j = 0; j < watcher.activity.contactList.size(); j++) {
                        if (watcher.activity.contactList.get(j).getName().equalsIgnoreCase(name)
                                && watcher.activity.contactList.get(j).getPhoneNumber().equalsIgnoreCase(number)) {
                            watcher.activity.searchList.get(i).setEnabled(watcher.activity.contactList.get(j).isEnabled());
                            watcher.activity.searchList.get(i).setSelected(watcher.activity.contactList.get(j).isSelected());
                            break;
                        }
                    }
                }
                // An interrupted search posts nothing, so results from a superseded query are
                // never reported.
                if (Thread.currentThread().isInterrupted())
                    return;
                watcher.activity.searchHandler.sendEmptyMessage(0);
            } else {
                if (Thread.currentThread().isInterrupted())
                    return;
                watcher.activity.searchHandler.sendEmptyMessage(1);
            }
          }
        } catch ( Exception e ) {
            e.printStackTrace();
            // Any exception is reported to the handler as -1, just as a cancelled search is
            // reported by SearchTextWatcher.
            watcher.activity.searchHandler.sendEmptyMessage(-1);
        }
    }
}
