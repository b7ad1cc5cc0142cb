package com.obletec.reader.chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlPageSplitter
{
    /**
     * Each entry is the data after the previous closing html tag up to and including the next
     * one. Two documents give [doc1, doc2].
     */
    public static final List<String> splitHtmlPages(String data)
    {
        List<String> pages = new ArrayList<String>();
        Matcher matcher = htmlClosePattern.matcher(data);
        int iPos = 0;
        // Text after the last closing tag is never returned, and data with no tag gives an empty
        // list.
        while (matcher.find()) {
            String html = data.substring(iPos, matcher.end());
            iPos = matcher.end();
            pages.add(html);
        }
        return pages;
    }

    public HtmlPageSplitter()
    {
    }

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so "</HTML>" matches as well.
     */
    public static final Pattern bodyOpenPattern = Pattern.compile("<body", 2);
    public static final Pattern bodyClosePattern = Pattern.compile("</body>", 2);
    public static final Pattern htmlOpenPattern = Pattern.compile("<html", 2);
    public static final Pattern htmlClosePattern = Pattern.compile("</html>", 2);
}
