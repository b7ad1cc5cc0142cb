package com.obletec.bplusc.login;

/**
 * A job to run once a login has gone through.
 */
public abstract class LoginTask extends LoginCallback {
}
