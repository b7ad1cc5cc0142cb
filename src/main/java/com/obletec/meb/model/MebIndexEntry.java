/*
 * Plain record naming one indexed item, with its offset and length.
 */
package com.obletec.meb.model;

public final class MebIndexEntry
{
    public String name;

    public int offset;

    public int length;

}
