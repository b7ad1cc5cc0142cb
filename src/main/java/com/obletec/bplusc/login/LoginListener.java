package com.obletec.bplusc.login;

/**
 * The callback of a login that a reader waits on; the contract of LoginCallback.
 */
public abstract class LoginListener extends LoginCallback {
}
