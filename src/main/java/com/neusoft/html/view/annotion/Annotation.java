package com.neusoft.html.view.annotion;

/**
 * A mark over the text range [fromIndex, toIndex) of a page, with the reader's own data about it.
 */
public abstract class Annotation {

    protected int fromIndex;

    protected int toIndex;

    private Object relatedData;

    protected Annotation(int fromIndex, int toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public int fromIndex() {
        return this.fromIndex;
    }

    public int toIndex() {
        return this.toIndex;
    }

    public Object getRelatedData() {
        return this.relatedData;
    }

    public void setRelatedData(Object relatedData) {
        this.relatedData = relatedData;
    }
}
