/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** The outcome of a Weibo API request. */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException exception);
}
