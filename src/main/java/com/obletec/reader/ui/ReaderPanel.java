package com.obletec.reader.ui;

/** The reader's panel over the page; touches on the page wait while it is shown. */
public class ReaderPanel {

    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
