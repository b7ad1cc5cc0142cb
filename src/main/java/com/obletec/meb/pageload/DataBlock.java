/*
 * Mutable holder for a block of bytes, plus its offset, length, state and names.
 */
package com.obletec.meb.pageload;

public final class DataBlock
{
    public int offset;
    
    public byte[] data; 

    public int length;  
    
    public int state = 0;

    public String name;
    
    public String[] names;
}
