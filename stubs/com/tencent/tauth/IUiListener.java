/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect, com.tencent.open), which
 * no registry serves. QQ cannot be reached from this host: every share ends in an error.
 */
package com.tencent.tauth;

/** The outcome of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
