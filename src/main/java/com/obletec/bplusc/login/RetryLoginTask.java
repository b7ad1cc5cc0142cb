/*
 * Asks the owning manager to re-authenticate with its long token when it runs.
 */
package com.obletec.bplusc.login;

final class RetryLoginTask implements Runnable {
    final MiguLoginManager owner;

    RetryLoginTask(MiguLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.reAuthenticateLongToken();
    }
}
