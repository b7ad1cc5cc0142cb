package com.obletec.reader.flip;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * The three page buffers the reader turns through: the previous, the current and the next page,
 * each a screen-sized bitmap with the page drawn into it. A finished turn rotates the buffers, so
 * the page turned to becomes the current one without being drawn again. The newest instance is the
 * one getInstance returns.
 */
public class PageDisplayMode {

    /**
     * Which of the three buffers.
     */
    public enum PageDirection {
        PRE_PAGE,
        CUR_PAGE,
        NEXT_PAGE
    }

    /**
     * One buffer: its bitmap and the page drawn into it. A buffer without a page, or marked dirty,
     * still waits for its page to be drawn.
     */
    public static class PageItem {

        private final PageDirection initial;
        private Bitmap bitmap;
        private Object page;
        private boolean textPage;
        private boolean dirty = true;
        private int width;
        private int height;

        PageItem(PageDirection initial) {
            this.initial = initial;
        }

        public Bitmap getBitmap() {
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                int w = this.width > 0 ? this.width : dm.widthPixels;
                int h = this.height > 0 ? this.height : dm.heightPixels;
                this.bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
            }
            return this.bitmap;
        }

        /** A new size drops the buffer, so the next getBitmap makes one of that size. */
        void setSize(int width, int height) {
            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                this.bitmap = null;
                this.dirty = true;
            }
        }

        public Object getPage() {
            return this.page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public boolean isTextPage() {
            return this.textPage;
        }

        public void setTextPage(boolean textPage) {
            this.textPage = textPage;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public boolean isLoading() {
            return this.page == null || this.dirty;
        }

        /**
         * Names the buffer by the slot it was made for, for log lines.
         */
        public String getTag() {
            return this.initial.name();
        }

        void release() {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
            this.page = null;
        }
    }

    private static PageDisplayMode instance;

    private PageItem previous = new PageItem(PageDirection.PRE_PAGE);
    private PageItem current = new PageItem(PageDirection.CUR_PAGE);
    private PageItem next = new PageItem(PageDirection.NEXT_PAGE);
    private boolean released;

    public PageDisplayMode() {
        instance = this;
    }

    public static PageDisplayMode getInstance() {
        return instance;
    }

    public synchronized PageItem getItem(PageDirection direction) {
        if (this.released || direction == null) {
            return null;
        }
        switch (direction) {
            case PRE_PAGE:
                return this.previous;
            case NEXT_PAGE:
                return this.next;
            default:
                return this.current;
        }
    }

    public PageItem getPage(PageDirection direction) {
        return getItem(direction);
    }

    /**
     * True until a page has been drawn into the current buffer.
     */
    public synchronized boolean isEmpty() {
        return this.released || this.current.getPage() == null;
    }

    public synchronized boolean isReleased() {
        return this.released;
    }

    /**
     * Marks every buffer to be drawn again, after the look of the pages changed.
     */
    public synchronized void refresh() {
        this.previous.setDirty(true);
        this.current.setDirty(true);
        this.next.setDirty(true);
    }

    /**
     * Rotates the buffers after a finished turn: forward the next page becomes the current one and
     * the old previous buffer is reused for the new next page; backward the other way round.
     */
    public synchronized void setForward(boolean forward) {
        if (forward) {
            PageItem oldPrevious = this.previous;
            this.previous = this.current;
            this.current = this.next;
            this.next = oldPrevious;
            this.next.setDirty(true);
        } else {
            PageItem oldNext = this.next;
            this.next = this.current;
            this.current = this.previous;
            this.previous = oldNext;
            this.previous.setDirty(true);
        }
    }

    /**
     * The same rotation as setForward, as the turn listener reports it.
     */
    public void setTouchLocked(boolean forward) {
        setForward(forward);
    }

    public synchronized void release() {
        this.released = true;
        this.previous.release();
        this.current.release();
        this.next.release();
        if (instance == this) {
            instance = null;
        }
    }

    /** The size of the page view, which the three buffers take. */
    public synchronized void setSize(int width, int height) {
        this.previous.setSize(width, height);
        this.current.setSize(width, height);
        this.next.setSize(width, height);
    }
}
