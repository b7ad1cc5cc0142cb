/*
 * Callback that takes no arguments and returns nothing, invoked through call.
 */
package app.pay.internal;

/**
 * 一个无参回调接口
 */
public interface VoidCallback {
    void call();
}
