package com.obletec.reader.page;

/** How the reader lays out its pages. */
public class PageLayout {

    /** The page flip modes; the reader starts with DEFAULT. */
    public static final class FlipMode {
        public static final int DEFAULT = 0;

        private FlipMode() {
        }
    }
}
