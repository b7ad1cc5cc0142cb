/*
 * Plain mutable holder that pairs a text with icon, position and tag ids.
 */
package com.obletec.bplusc.reader;

public final class ItemInfo
{
    public String text;
    public int iconId;
    public int position;
    public int tagId;
    
}
