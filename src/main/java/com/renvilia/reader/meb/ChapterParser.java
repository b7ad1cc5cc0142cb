/*
 * Parses a table-of-contents XML made of navMap, navPoint, content and text elements into a flat,
 * ordered list of Chapter objects. readData drives a pull parser and keeps a stack of open element
 * names, so the handlers can look at a tag's parent, grandparent and great-grandparent. A navPoint
 * directly under navMap sets the current volume, and a navPoint nested in a navPoint becomes a
 * chapter with the next order number. A content element adds a page to the current chapter, and a
 * text element names either the volume or the chapter. linkChapters then fills in previous/next
 * links. readData sets the stack to null when it finishes, so an instance holds state for a single
 * parse.
 */
package com.renvilia.reader.meb;

import android.util.Xml;

import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.model.PageInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class ChapterParser {
    private Vector<Chapter> elements = new Vector<Chapter>();
    private Chapter chapter;
    private String mVolumeID;
    private String mVolumeName;
    private Stack<String> tagChecker = new Stack<String>();
    /**
     * Order numbers start at 1 and rise by one per chapter across all volumes.
     */
    private int orderNumCounter = 1;

    public ChapterParser() {
    }

    public Vector<Chapter> readData(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
            parser.setInput(reader);
            // Text and other events without a name give a null tag name and are skipped.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                if (tagName == null) {
                    continue;
                }
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    handleTagStart(parser, tagName);
                    // The event type is checked again because handleTagStart may call nextText,
                    // which moves the parser to the text element's END_TAG. In that case the name
                    // is not pushed and that END_TAG is never seen by this loop, so pushes and
                    // pops stay balanced.
                    if (tagChecker != null && parser.getEventType() == XmlPullParser.START_TAG) {
                        tagChecker.push(tagName);
                    }
                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                    handleTagEnd(parser, tagName);
                    if (tagChecker != null) {
                        // Each pop here matches the push made for the same element's START_TAG.
                        tagChecker.pop();
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            // A parse error ends the loop, but chapters collected so far are still linked and
            // returned.
            e.printStackTrace();
        }
        tagChecker = null;
        linkChapters();
        return elements;
    }

    /**
     * The current tag has not been pushed yet when this runs, so the top of the stack is its
     * parent.
     */
    protected void handleTagStart(XmlPullParser parser, String currTagName) {
        try {
            if (currTagName.equals("navMap")) {
                // navMap 标签本身不做处理
            } else if (currTagName.equals("navPoint")) {
                String parentTagName = getParentTagName();
                String chapterId = parser.getAttributeValue(null, "id");
                // For example, navMap > navPoint id="v1" > navPoint id="c1" sets the volume to v1
                // and then creates chapter c1 with volume v1 and orderNum 1.
                if (parentTagName.equals("navMap")) {
                    mVolumeID = chapterId;
                } else if (parentTagName.equals("navPoint")) {
                    chapter = new Chapter();
                    chapter.volumnName = mVolumeName;
                    chapter.volumnID = mVolumeID;
                    chapter.chapterId = chapterId;
                    chapter.orderNum = orderNumCounter++;
                    elements.addElement(chapter);
                }
            } else if (currTagName.equals("content")) {
                PageInfo page = new PageInfo();
                page.src = parser.getAttributeValue(null, "src");
                String offset = parser.getAttributeValue(null, "offset");
                // A missing or blank offset or len leaves the PageInfo default. A non-numeric
                // value throws, is caught below, and drops that page.
                if(offset!=null && offset.trim().length() != 0) {
                    page.offset = Integer.parseInt(offset);
                }
                String len = parser.getAttributeValue(null, "len");
                if(len!=null && len.trim().length() != 0) {
                    page.count = Integer.parseInt(len);
                }
                // Content that is not inside a chapter navPoint finds chapter null; the resulting
                // exception is caught below, so the page is dropped.
                chapter.pages.addElement(page);
            } else if (currTagName.equals("text")) {
                // The text element's parent is on top of the stack, so the third entry from the
                // top is two levels above that parent. For navMap > navPoint > label > text, that
                // entry is navMap, so the text names the volume.
                String grandTagName = getSuperGrandTagName();
                if (grandTagName != null) {
                    String text = parser.nextText();
                    if (grandTagName.equals("navMap")) {
                        mVolumeName = MebService.convertEscapeSequence(text);
                    } else if (grandTagName.equals("navPoint")) {
                        chapter.chapterName = MebService.convertEscapeSequence(text);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The closing navPoint is still on top of the stack here, because the pop happens after this
     * call. getGrandTagName therefore returns the navPoint's own parent, and closing a volume
     * clears the volume fields while closing a chapter clears the current chapter.
     */
    protected void handleTagEnd(XmlPullParser parser, String tagName) {
        if (tagName.equals("navPoint")) {
            String grandTag = getGrandTagName();
            if (grandTag.equals("navMap")) {
                mVolumeName = null;
                mVolumeID = null;
            } else if (grandTag.equals("navPoint")) {
                chapter = null;
            }
        }
    }

    /**
     * These helpers return null when the stack is too shallow for the requested level.
     */
    private String getParentTagName() {
        String ret = null;
        if (tagChecker.size() > 0) {
            ret = tagChecker.elementAt(tagChecker.size() - 1);
        }
        return ret;
    }

    private String getGrandTagName() {
        String ret = null;
        if (tagChecker.size() > 1) {
            ret = tagChecker.elementAt(tagChecker.size() - 2);
        }
        return ret;
    }
    
    private String getSuperGrandTagName() {
        String ret = null;
        if (tagChecker.size() > 2) {
            ret = tagChecker.elementAt(tagChecker.size() - 3);
        }
        return ret;
    }

    /**
     * Links each chapter to the next one in document order, including across volume boundaries. A
     * list of zero or one chapters gets no links. Names are final by this point because linking
     * runs after the whole parse.
     */
    private void linkChapters() {
        if (elements != null) {
            Chapter curr, next;
            for (int i = 0; i < elements.size() - 1; i++) {
                curr = elements.elementAt(i);
                next = elements.elementAt(i + 1);
                curr.nextChapterId = next.chapterId;
                curr.nextChapterName = next.chapterName;
                next.previousChapterId = curr.chapterId;
                next.previousChapterName = curr.chapterName;
            }
        }
    }
}
