/*
 * Holds one content record's payload offset in the book file and its byte length; UmdParser
 * records these while parsing and later inflates them in order.
 */
package com.obletec.reader.umd;

public final class ContentBlock {
    private long offset;
    private long length;
    
    public ContentBlock(final long offset, final long length) {
        this.offset = offset;
        this.length = length;
    }
    
    public final long getOffset() {
        return this.offset;
    }
    
    public final long getLength() {
        return this.length;
    }
}
