package com.obletec.reader.page;

/** Holds the pages of the open chapter. */
public class PageContainer {

    /** Told when the container's pages change. */
    public interface Listener {
    }
}
