package com.obletec.reader.online;

/** Loads the chapters of an online book. */
public class OnlineChapterLoader {

    /** Told about the pages of the chapters it loads. */
    public interface PageListener {
    }
}
