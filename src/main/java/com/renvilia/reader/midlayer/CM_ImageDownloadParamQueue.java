/*
 * Keeps pending CM_ImageDownloadParam entries in one shared first-in-first-out LinkedList, which
 * Instance() creates on first use. appendParam adds at the tail, and getParam removes and returns
 * the head, or null once the queue is empty.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;

public class CM_ImageDownloadParamQueue {
    /**
     * 唯一类实例
     */
    private static CM_ImageDownloadParamQueue self_ = null;
    private Queue<CM_ImageDownloadParam> ParamQueue = new LinkedList<CM_ImageDownloadParam>();

    /**
     * 获取网络队列的唯一实例
     * 
     * @return CM_ImageDownloadParamQueue
     */
    public static CM_ImageDownloadParamQueue Instance() {
        if (self_ == null)
            self_ = new CM_ImageDownloadParamQueue();
        return self_;
    }

    public boolean isEmpty() {
        return ParamQueue.isEmpty();
    }

    public boolean appendParam(CM_ImageDownloadParam msg) {
        return ParamQueue.add(msg);
    }

    public CM_ImageDownloadParam getParam() {
        return ParamQueue.poll();

    }

}
