/*
 * Serializable row with a record id, a label and two Long counts. Each count starts at 0 unless it
 * is set through the constructor or its setter.
 */
package com.obletec.utils.database.framework.entity;

import java.io.Serializable;

public class StatRow implements Serializable
{
    /**
     * All three Long fields default to 0 but are boxed, so null can be stored through the
     * constructor or the setters.
     */
    private Long recordId = 0L;
    
    private String label = "";
    
    private Long hitCount = 0L;
    
    private Long totalCount = 0L;
    
    public StatRow()
    {
    }
    
    public StatRow(Long recordId, String label, Long hitCount, Long totalCount)
    {
        this.recordId = recordId;
        this.label = label;
        this.hitCount = hitCount;
        this.totalCount = totalCount;
    }
    
    public final Long getRecordId()
    {
        return recordId;
    }
    
    public final void setRecordId(Long recordId)
    {
        this.recordId = recordId;
    }
    
    public final String getLabel()
    {
        return label;
    }
    
    public final void setLabel(String label)
    {
        this.label = label;
    }
    
    public final Long getHitCount()
    {
        return hitCount;
    }
    
    /**
     * Stores the argument in hitCount. No setter checks either count against the other or against
     * zero.
     */
    public final void setHitCount(Long timesUsed)
    {
        this.hitCount = timesUsed;
    }
    
    public final Long getTotalCount()
    {
        return totalCount;
    }
    
    /**
     * Stores the argument in totalCount without change.
     */
    public final void setTotalCount(Long totalUsed)
    {
        this.totalCount = totalUsed;
    }
    
}
