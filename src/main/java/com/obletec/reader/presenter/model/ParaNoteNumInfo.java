/*
 * Maps one ParaNoteNumInfo element to two required ints, a paragraph end and its note count.
 * Simple XML fails the read if either element is missing or is not an integer.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ParaNoteNumInfo", strict = false)
public class ParaNoteNumInfo {

    @Element
	private int endParagraph;

    @Element
	private int noteCount;

    public int getEndParagraph() {
        return endParagraph;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

}
