/*
 * Serializable pair of a numeric id and a name, created empty, with id 0 and an empty name, or
 * with both values.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

public class IdNameRow implements Serializable
{
    /**
     * A primitive long, so the id can never be null and defaults to 0.
     */
    private long id = 0L;
    
    private String name = "";
    
    public IdNameRow()
    {
    }
    
    public IdNameRow(long id, String name)
    {
        this.id = id;
        this.name = name;
    }
    
    public final long getId()
    {
        return id;
    }
    
    public final void setId(long id)
    {
        this.id = id;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }
    
}
