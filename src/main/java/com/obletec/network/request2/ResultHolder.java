/*
 * Mutable holder pairing a result value with a name and a tag.
 */
package com.obletec.network.request2;

/**
 * 保存请求结果。
 *
 */
public final class ResultHolder {
    public Object value;
    public String name;
    public String tag;
}
