/*
 * Login callback that, once login completes, runs activity.queryStatus() again through its owning
 * ListeningLoginResultCallback.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

final class ListeningLoginRetryTask extends LoginCallback {
    
    final ListeningLoginResultCallback owner;
    
    ListeningLoginRetryTask(final ListeningLoginResultCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        owner.activity.queryStatus();
    }
    
}
