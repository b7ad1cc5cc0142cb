/*
 * Subclasses ParagraphEntry without adding anything, passing name, index and type straight to its
 * constructor.
 */
package com.obletec.reader.content;

import com.neusoft.html.page.ParagraphEntry;

public final class ContentElement extends ParagraphEntry{
    public ContentElement(String name, int index, int type) {
        super(name, index, type);
    }
}
