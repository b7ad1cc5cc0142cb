/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.api;

/** The text of a Weibo post. */
public class TextObject {
    public String text;
}
