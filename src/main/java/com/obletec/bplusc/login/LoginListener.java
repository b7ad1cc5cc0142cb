package com.obletec.bplusc.login;

/**
 * The callback of a login that a reader waits on; the contract of LoginCallback2.
 */
public abstract class LoginListener extends LoginCallback2 {
}
