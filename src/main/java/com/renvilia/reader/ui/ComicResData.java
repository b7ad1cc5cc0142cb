/*
 * Describes one read: its source, whether it comes from the network (type 0) or a resource, and
 * the byte offset and length.
 */
package com.renvilia.reader.ui;

public class ComicResData {
    public String url; // 网络地址或资源路径
    public int type; // 0:从网络加载,1:从资源加载
    public int offset; // 读取偏移
    public int length; // 读取数据长度

    public ComicResData(String url, int type, int offset, int length) {
        this.url = url;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }
}
