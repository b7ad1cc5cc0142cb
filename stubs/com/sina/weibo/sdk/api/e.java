/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.api;

/** A Weibo post of several parts: its text and its image. */
public class e {
    public TextObject a;
    public ImageObject b;
}
