package com.obletec.bplusc.login;

/**
 * A job of a web page that waits for a login (a refresh, a feedback page); execute() runs it.
 */
public abstract class FeedbackAgent extends LoginCallback {
}
