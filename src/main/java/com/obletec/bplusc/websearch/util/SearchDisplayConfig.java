package com.obletec.bplusc.websearch.util;

/**
 * How the QR code scanner draws its frame on this screen: the search screen sets it from the
 * display density before it opens the scanner, and the scanner's viewfinder reads it.
 */
public final class SearchDisplayConfig {

    private static final SearchDisplayConfig INSTANCE = new SearchDisplayConfig();

    /** The display's density (DisplayMetrics.densityDpi). */
    public int densityDpi;

    /** The inset, in pixels, of the scan line and corners inside the frame. */
    public int frameOffset = 10;

    private SearchDisplayConfig() {
    }

    public static SearchDisplayConfig getInstance() {
        return INSTANCE;
    }
}
