/*
 * Plain mutable holder for a count, a discount description and a selection flag, all set together
 * by the constructor and changed through setters. Unlike its neighbours, it carries no XML mapping
 * annotations.
 */
package com.obletec.bplusc.presenter.model.reader;

public class BatchSubscribeInfo
{
    private int count;
    private String discountDesc;
    private boolean selected;
    
    public BatchSubscribeInfo(int count, String discountDesc, boolean selected)
    {
        this.count = count;
        this.discountDesc = discountDesc;
        this.selected = selected;
    }
    
    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getDiscountDesc()
    {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc)
    {
        this.discountDesc = discountDesc;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
