package com.renvilia.reader.ui.common;

/**
 * Callbacks from FontSizeSeekBar: each size while dragging, then onHide after saving.
 */
public interface FontSizeSeekBarListener {

    /**
     * text size change
     **/
    void setTextSizeChange(int textSize);

    /**
     * hide seek bar
     **/
    void onHide();
}
