/*
 * Checked exception with a fixed message for a request missing from the queue.
 */
package com.obletec.network.exception;

/**
 * 请求不在请求队列中异常类
 */
public final class RequestNotFoundException extends Exception {
    /**
     * 构造函数
     */
    public RequestNotFoundException() {
        super("con not find request in queue");
    }
}
