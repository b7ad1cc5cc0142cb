/*
 * Serializable pair of a string key and a Long value. It starts with an empty key and a value of
 * 0, or takes both from the constructor.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

public class KeyValueRow implements Serializable
{
    private String key = "";
    
    /**
     * Boxed Long, so the constructor or setValue can store null here.
     */
    private Long value = 0L;
    
    public KeyValueRow()
    {
    }
    
    public KeyValueRow(String key, Long value)
    {
        this.key = key;
        this.value = value;
    }
    
    public final String getKey()
    {
        return key;
    }
    
    public final void setKey(String key)
    {
        this.key = key;
    }
    
    public final Long getValue()
    {
        return value;
    }
    
    public final void setValue(Long value)
    {
        this.value = value;
    }
    
}
