package com.neusoft.core.text;

/** A stretch of selected text on a page: its start and end positions and the text itself. */
public class TextSelection {

    private final int start;
    private final int end;
    private final String text;

    public TextSelection(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
