/*
 * Runs once the login started by BindLoginClickListener completes, finishing the bind activity
 * with result 1000 and then running LoginManager's pending callback.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;

final class BindLoginCallback extends LoginCallback {
    final BindLoginClickListener parent;
    
    BindLoginCallback(BindLoginClickListener parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void execute() {
        // If the activity is already finishing, the result and finish are skipped, but the pending
        // callback below still runs.
        if(!this.parent.activity.isFinishing()) {
            this.parent.activity.setResult(1000);
            this.parent.activity.finish();
        }
        
        LoginCallback lcb = LoginManager.getPendingCallback();
        if(lcb != null) {
            lcb.execute();
        }
    }
}
