/*
 * Holds a record's id, name and address as public fields, plus a timestamp that can only be set.
 */
package com.obletec.utils.model;

public final class RecordInfo2 {

    /** 标识 **/
    public String id;
    /** 标题 **/
    public String name;
    /** 地址 **/
    public String url;
    /** 时间戳 **/
    private long timestamp;

    public RecordInfo2() {

    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
