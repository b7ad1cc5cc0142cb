/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.exception;

/** An error of a Weibo call. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
