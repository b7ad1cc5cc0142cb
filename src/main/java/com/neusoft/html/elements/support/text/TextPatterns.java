package com.neusoft.html.elements.support.text;

/**
 * Patterns that plain paragraph text is scanned with.
 */
public final class TextPatterns {

    /**
     * One img tag, with its attributes, up to its closing angle bracket.
     */
    public static final String imageTagRegex = "<img\\b[^>]*>";

    private TextPatterns() {
    }
}
