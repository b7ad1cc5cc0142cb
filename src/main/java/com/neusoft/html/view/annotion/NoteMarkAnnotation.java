package com.neusoft.html.view.annotion;

/**
 * A note mark at the end of a text range, showing how many paragraph notes it holds; a
 * highlighted mark is drawn in the highlight colours.
 */
public class NoteMarkAnnotation extends Annotation {

    private int paraNoteNum;

    private boolean highlighted;

    public NoteMarkAnnotation(int fromIndex, int toIndex, int paraNoteNum) {
        super(fromIndex, toIndex);
        this.paraNoteNum = paraNoteNum;
    }

    public int getParaNoteNum() {
        return this.paraNoteNum;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }
}
