package com.obletec.bplusc.login;

/**
 * The callback of a login that a screen asks for: execute() runs once the user is logged in, the
 * other hooks tell of the way there. The same contract as LoginCallback, under the name that the
 * readers and pay screens use.
 */
public abstract class LoginCallback2 extends LoginCallback {
}
