package com.obletec.bplusc.login;

/**
 * A task that waits for a login: execute() runs it once the user is logged in, and by default
 * hands on to doSuccess(), which the web pages override.
 */
public abstract class AbstractTask extends LoginCallback {

    @Override
    public void execute() {
        doSuccess();
    }

    /** The work to do after the login. */
    public void doSuccess() {
    }
}
