/*
 * Describes one content read for ContentManager: the source uri, a byte offset and a length, with
 * type 0 taking the network path. The constructor's second argument is stored as the offset, and
 * type always starts at 0.
 */
package com.obletec.bplusc.reader;

/**
 * 实际数据拉取信息
 */
public final class ReadRequest
{
    public String uri;
    public int offset;
    public int length;
    public int type;
    public int status = 0;
    public ReadRequest(String u, int itype, int l)
    {
        uri = u;
        offset = itype;
        length = l;
        type = 0;
    }
}
