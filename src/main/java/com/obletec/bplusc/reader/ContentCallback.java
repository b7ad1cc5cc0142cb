/*
 * Receives a read's result code, the request and its bytes, with null bytes on failure.
 */
package com.obletec.bplusc.reader;

/**
 * @function:读取内容接口
 */
public abstract interface ContentCallback 
{
    public abstract void onContentReceived(int result, ReadRequest rd, byte[] data);
}
