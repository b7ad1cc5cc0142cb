/*
 * Callback that receives a single String result.
 */
package app.pay.internal;

/**
 * 一个字符串回调接口
 */
public interface StringCallback {
    void onResult(String result);
}
