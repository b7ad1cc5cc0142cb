/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.share;

/** Hears how a share to Weibo ended (the names the app's share page implements). */
public interface a_2 {

    /** The post was sent. */
    void a();

    /** The user cancelled. */
    void b();

    /** The share failed. */
    void c();
}
