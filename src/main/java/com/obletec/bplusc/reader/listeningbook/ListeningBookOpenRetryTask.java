/*
 * Login callback that, once login completes, runs the reading-number query again on the activity
 * held by its owning ListeningBookOpenCallback.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

final class ListeningBookOpenRetryTask extends LoginCallback {
    
    final ListeningBookOpenCallback owner;
    
    ListeningBookOpenRetryTask(final ListeningBookOpenCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        owner.activity.queryReadingNum();
    }
    
}
