/*
 * Login callback for the recently-read screen: on execute it shows the loading state and then
 * calls loadData on that screen.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryTask extends LoginCallback {
    final RecentlyReadMore recentlyRead;

    LoginRetryTask(RecentlyReadMore recentlyRead) {
        this.recentlyRead = recentlyRead;
    }

    @Override
    public final void execute() {
        recentlyRead.showLoading();
        recentlyRead.loadData();
    }
}
