/*
 * Splits paragraph content into TextElement and ImageElement runs at every match of the image-tag
 * pattern. Each run gets an offset and a content length. Image runs also get their attributes from
 * the tag text, with width and height read from the image file's bounds when either is missing.
 * Only the first run can carry the paragraph-head flag, and only a trailing text run carries the
 * paragraph-end flag. Both matchers are static, so they hold the latest match state between calls.
 */
package com.neusoft.html.tags;

import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.page.ParagraphEntry;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.elements.support.text.TextPatterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public final class TagParser {
    public static Matcher attrMatcher;
    /**
     * Matches name="value" or name='value'; the value is lazy and ends at the first quote of
     * either kind, and unquoted values are not matched.
     */
    public static Pattern attributePattern = Pattern.compile("(\\S+)\\s*?=\\s*['\"](.*?)['\"]");
    private static Matcher tagMatcher;
    // 2 = Pattern.CASE_INSENSITIVE
    private static Pattern tagPattern = Pattern.compile(TextPatterns.imageTagRegex, 2);

    /**
     * Returns the same element it was given; a null tag leaves it untouched.
     */
    private static ImageElement applyAttributes(ImageElement imageElement, String tag, HtmlViewerObserver htmlViewerObserver) {
        if (tag != null) {
            attrMatcher = attributePattern.matcher(tag);
            while (attrMatcher.find()) {
                String group = attrMatcher.group(1);
                String group2 = attrMatcher.group(2);
                if (!(group == null || group2 == null)) {
                    // Names and values are trimmed, and a repeated name is written again through
                    // setAttribute.
                    imageElement.setAttribute(group.trim(), group2.trim());
                }
            }
            if (htmlViewerObserver != null) {
                // The observer sees the parsed attributes and runs before the size check, so
                // anything it sets is taken into account there.
                htmlViewerObserver.processImage(imageElement, tag);
            }
            String width = imageElement.getAttribute("width");
            String height = imageElement.getAttribute("height");
            String src = imageElement.getAttribute("src");
            // src is used directly as a file path, and the bounds are read only when at least one
            // size is missing.
            if (src != null && (width == null || height == null)) {
                // Read only the image bounds to fill in the missing size attributes.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(src, options);
                if (width == null) {
                    imageElement.setAttribute("width", "" + options.outWidth);
                }
                if (height == null) {
                    imageElement.setAttribute("height", "" + options.outHeight);
                }
            }
        }
        return imageElement;
    }

    /**
     * Splits a paragraph into text and image elements; without tag parsing the
     * whole paragraph becomes one text element.
     */
    public static List parseElements(ParagraphEntry paragraphEntry, boolean parseTags, HtmlViewerObserver htmlViewerObserver) {
        // i is the content index just past the last tag; elementOffset is the running offset given to each
        // element.
        int i = 0;
        // If parsing is on and the content is empty, no tag is found and the list comes back
        // empty.
        List arrayList = new ArrayList();
        String content = paragraphEntry.getContent();
        boolean isFromParaHead = paragraphEntry.isFromParaHead();
        boolean isToParaEnd = paragraphEntry.isToParaEnd();
        int elementOffset = 0;
        if (parseTags) {
            boolean wholeMatch;
            tagMatcher = tagPattern.matcher(content);
            // Used to spot a paragraph that is one tag apart from surrounding whitespace.
            String trim = content.trim();
            while (true) {
                if (!tagMatcher.find()) {
                    wholeMatch = false;
                    break;
                }
                int start = tagMatcher.start();
                int end = tagMatcher.end();
                String tag = tagMatcher.group();
                if (tag.equals(trim)) {
                    // The paragraph consists of this single tag.
                    ImageElement imageElement = new ImageElement(content);
                    applyAttributes(imageElement, tag, htmlViewerObserver);
                    imageElement.setOffset(elementOffset);
                    imageElement.setContentLength(1);
                    wholeMatch = true;
                    arrayList.add(imageElement);
                    break;
                }
                // Text before a tag becomes a run only when it is non-empty.
                if (i != start) {
                    String substring = content.substring(i, start);
                    TextElement textElement = new TextElement(substring);
                    if (isFromParaHead) {
                        textElement.setAbsolutePosition(true);
                        // Cleared so that only the first text run gets the head flag; if the
                        // paragraph opens with a tag, the flag passes to the next text run.
                        isFromParaHead = false;
                    } else {
                        textElement.setAbsolutePosition(false);
                    }
                    int length = substring.length();
                    textElement.setOffset(elementOffset);
                    textElement.setContentLength(length);
                    elementOffset += length;
                    arrayList.add(textElement);
                }
                int length = tag.length();
                ImageElement imageElement = new ImageElement(tag);
                applyAttributes(imageElement, tag, htmlViewerObserver);
                imageElement.setOffset(elementOffset);
                // The image counts as one unit of content, but elementOffset moves by the whole
                // tag length.
                imageElement.setContentLength(1);
                arrayList.add(imageElement);
                i = end;
                // Example: for "ab", a 12-character tag, then "cd", the runs get offsets 0, 2 and
                // 14, with lengths 2, 1 and 2.
                elementOffset += length;
            }
            if (i < content.length() && !wholeMatch) {
                String substring = content.substring(i);
                int length = substring.length();
                TextElement textElement = new TextElement(substring);
                textElement.setOffset(elementOffset);
                textElement.setContentLength(length);
                // The trailing run keeps the head flag only if no tag matched and the paragraph
                // starts at its head.
                if (i != 0 || !isFromParaHead) {
                    isFromParaHead = false;
                }
                textElement.setAbsolutePosition(isFromParaHead);
                // Only the trailing text gets the end flag, so a paragraph that ends in a tag sets
                // it on no run.
                textElement.setFixedPosition(isToParaEnd);
                arrayList.add(textElement);
            }
            return arrayList;
        }
        // With parsing off, the whole content becomes one run at offset 0 that carries both
        // paragraph flags.
        TextElement textElement = new TextElement(content, isFromParaHead, isToParaEnd);
        textElement.setOffset(0);
        textElement.setContentLength(content.length());
        arrayList.add(textElement);
        return arrayList;
    }
}
