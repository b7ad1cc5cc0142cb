/*
 * Holds pending CM_HttpClientParam requests in one shared first-in-first-out LinkedList, reached
 * through Instance(), which builds it on the first call. appendParam adds at the tail, and
 * getParam removes and returns the head, or null once the queue is empty.
 */
package com.renvilia.reader.midlayer;

import java.util.LinkedList;
import java.util.Queue;

public class CM_HttpClientParamQueue
{
    /**
     * 唯一类实例
     */
    private static CM_HttpClientParamQueue self_ = null;
    
    private Queue< CM_HttpClientParam> ParamQueue = new LinkedList< CM_HttpClientParam>();

    /**
     * 获取网络队列的唯一实例
     * @return CM_HttpClientParamQueue
     */
    public static CM_HttpClientParamQueue Instance()
    {
        if( self_ == null )
            self_ = new CM_HttpClientParamQueue();
        return self_;
    }
    
    public boolean isEmpty()
    {
        return ParamQueue.isEmpty();
    }

    public boolean appendParam(CM_HttpClientParam msg)
    {
        return ParamQueue.add(msg);
    }
    
    public CM_HttpClientParam getParam()
    {
        return ParamQueue.poll();
    }
}
