package com.obletec.reader.ui;

/**
 * The page the reader shows and turns: its font size and line spacing, whether it turns page by
 * page or scrolls, and whether a long press is held on it.
 */
public class PageTurnView {

    /** Told when the page asks for more content. */
    public interface MoreListener {
    }

    /** Told when the page's state changes. */
    public interface StateListener {
    }

    public static final int MODE_PAGE = 0;
    public static final int MODE_SCROLL = 1;

    private int fontSize;
    private float lineSpacing;
    private int mode = MODE_PAGE;
    private boolean longPressed;

    public void setFontSize(int size) {
        fontSize = size;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isPageMode() {
        return mode == MODE_PAGE;
    }

    public boolean isScrollMode() {
        return mode == MODE_SCROLL;
    }

    public void setLongPressed(boolean pressed) {
        longPressed = pressed;
    }

    public boolean isLongPressed() {
        return longPressed;
    }
}
