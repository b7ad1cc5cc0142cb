/*
 * Parses NCX XML bytes into chapter entries. Only tags inside navMap are read, and parsing stops
 * when navMap closes. A stack of open tag names lets navPoint, content and text events find their
 * enclosing tags. A top-level navPoint only supplies rootId and title context, while each nested
 * navPoint becomes a MebEntry holding its content files and label text. Parser state lives in
 * fields that parse resets, so one instance should not run two parses at the same time.
 */
package com.obletec.meb;

import android.util.Xml;

import com.obletec.meb.model.MebEntry;
import com.obletec.meb.model.MebIndexEntry;
import com.obletec.utils.text.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * 这是一个NCX文件的解析器
 * 
 * NCX文件的头部用来描述整本书,其中的navPoint节点用来描述章节; readyToAdd为true 表示当前
 * currentPoint的navPoint已经构造完毕,马上将添加到vector中,届时不应该再发生处理 playOrder 表示已处理的章节的计数
 * navStack 用来记录处理NCX文件时，其XML TAG栈
 * 
 * 
 */
public final class NcxParser {

    private String mapTitle; // 整本书的名称
    private String rootId; // 根节点的序号
    private boolean readyToAdd; // 准备将路径节点添加到数据集
    private MebEntry currentPoint; // 当前正在处理的路径节点
    /**
     * Counts the nested points built in the current parse. The count is stored in each entry's
     * height and reset to 0 at the start of every parse.
     */
    private int playOrder;

    /**
     * Holds tag names from navMap down to the current element. Tags outside navMap are never
     * pushed, and the field is null between parses.
     */
    private Stack<String> navStack;

    /**
     * 这个方法用来解析NCX数据流的
     * 
     * @param data
     *            数据流
     * 
     * @return 包含全部的路径结点信息
     */
    public final Vector<MebEntry> parse(byte[] data) {
        Vector<MebEntry> entries = new Vector<MebEntry>();
        navStack = new Stack<String>();

        readyToAdd = false;
        playOrder = 0;
        currentPoint = null;

        ByteArrayInputStream input = new ByteArrayInputStream(data);
        InputStreamReader fileReader = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        // startRead is true only between the navMap start and end tags. end stops the loop once
        // navMap closes, so anything after it is ignored.
        boolean startRead = false;
        boolean end = false;
        try {
            fileReader = new InputStreamReader(input, "utf-8");
            xmlParser.setInput(fileReader);
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT && !end) {

                switch (event) {
                case (XmlPullParser.START_DOCUMENT):
                    break;

                case (XmlPullParser.START_TAG): {
                    String tag = xmlParser.getName();
                    if (tag.equals("navMap")) {
                        startRead = true;
                        navStack.push(tag);
                    } else if (startRead) {
                        navStack.push(tag);
                        try {
                            if (tag.equals("navPoint")) {
                                String parentTag = parentTag();
                                String id = xmlParser.getAttributeValue(null,
                                        "id");
                                String play_order = xmlParser
                                        .getAttributeValue(null, "playOrder");
                                // A navPoint directly under navMap only records its id as rootId.
                                // A navPoint nested in another navPoint becomes the pending entry
                                // and inherits the current mapTitle and rootId.
                                if (parentTag.equals("navMap")) {
                                    rootId = id;
                                } else if (parentTag.equals("navPoint")) {
                                    currentPoint = new MebEntry();
                                    currentPoint.author = mapTitle;
                                    currentPoint.coverUrl = rootId;
                                    currentPoint.id = id;
                                    currentPoint.sortIndex = StringUtils2.parseInt(play_order);
                                    // sortIndex comes from the playOrder attribute, while height
                                    // is the order of creation. For example, the third nested
                                    // point read gets height 2, whatever its playOrder says.
                                    currentPoint.height = playOrder++;
                                    readyToAdd = true;

                                }
                            } else if (tag.equals("content")) {
                                MebIndexEntry fileList;
                                fileList = new MebIndexEntry();
                                fileList.name = xmlParser
                                        .getAttributeValue(null, "src");

                                String buf = xmlParser.getAttributeValue(
                                        null, "offset");
                                // offset and len keep their defaults when the attribute is absent
                                // or blank. A non-numeric value throws and is caught below, so
                                // only this content tag is dropped.
                                if (buf != null && buf.trim().length() != 0) {
                                    fileList.offset = Integer.parseInt(buf);
                                }

                                buf = xmlParser.getAttributeValue(null,
                                        "len");
                                if (buf != null && buf.trim().length() != 0) {
                                    fileList.length = Integer.parseInt(buf);
                                }
                                // Attaches the file to the pending nested point. If none is
                                // pending, the NullPointerException is caught by the inner handler
                                // and the tag is skipped.
                                currentPoint.files.addElement(fileList);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                }
                case (XmlPullParser.END_TAG): {
                    String tag = xmlParser.getName();
                    if (tag.equals("navMap")) {
                        startRead = false;
                        navStack.clear();
                        end = true;
                        break;
                    } else if (startRead) {
                        if (tag.equals("navPoint")) {
                            // Store a new roadmap item
                            String parentTag = parentTag();
                            // Closing a top-level navPoint clears mapTitle and rootId, so the next
                            // top-level point starts without them.
                            if (parentTag.equals("navMap")) {
                                mapTitle = null;
                                rootId = null;
                            } else if (parentTag.equals("navPoint")) {
                                // The pending entry is added once, when its navPoint closes, and
                                // is then cleared so later text and content cannot change it.
                                if (readyToAdd) {
                                    entries.addElement(currentPoint);
                                    readyToAdd = false;
                                    currentPoint = null;
                                } else {
                                    new StringBuilder("Error not matched,  readyForAddToArray=").append(
                                            Boolean.toString(readyToAdd));
                                }
                            }
                        }
                        navStack.pop();
                    }
                    break;
                }
                case (XmlPullParser.TEXT): {
                    if (startRead) {
                        String text = xmlParser.getText();

                        // curTag is the innermost open tag and parentTag is the tag three levels
                        // above it. For example, with the stack navMap, navPoint, navPoint,
                        // navLabel, text, curTag is text and parentTag is the outer navPoint, so
                        // the text becomes the nested point's title.
                        String curTag = null;
                        if (navStack.size() > 0) {
                            curTag = navStack.elementAt(navStack.size() - 1);
                        }
                        String parentTag = null;
                        if (navStack.size() > 3) {
                            parentTag = navStack.elementAt(navStack.size() - 4);
                        }

                        // Text three levels below navMap, as in navMap, navPoint, navLabel, text,
                        // sets mapTitle even when no entry is pending.
                        if (curTag != null && parentTag != null
                                && curTag.equals("text")
                                && parentTag.equals("navMap")) {
                            mapTitle = text;
                        }

                        if (currentPoint != null && curTag != null
                                && parentTag != null) {
                            if (curTag.equals("text")
                                    && parentTag.equals("navMap")) {
                                mapTitle = text;
                            } else if (curTag.equals("text")
                                    && parentTag.equals("navPoint")) {
                                currentPoint.title = text;
                            }
                        }
                    }
                    break;
                }
                }
                // A malformed document throws into the outer catch; the entries built so far are
                // still sorted, linked and returned.
                event = xmlParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        navStack = null;
        Collections.sort(entries);
        linkNeighbors(entries);
        return entries;
    }

    /**
     * Returns the tag just below the top of the stack. At a start tag this is the new tag's
     * parent; at an end tag it is the closing tag's parent, because the pop comes later. Returns
     * null when fewer than two tags are open.
     */
    private String parentTag() {
        String parentName = null;
        if (navStack.size() > 1) {
            parentName = navStack.elementAt(navStack.size() - 2);
        }
        return parentName;
    }

    /**
     * After sorting, each earlier entry of an adjacent pair gets the later one's id in language
     * and its title in version, and the later entry gets the earlier one's id in url and its title
     * in summary. For A, B, C, B.url is A.id and B.language is C.id, while A.url and C.language
     * are not touched. With zero or one entry the loop does not run.
     */
    private static void linkNeighbors(Vector<MebEntry> entries) {
        int i = 0;
        while (i < entries.size() - 1) {
            MebEntry next = entries.elementAt(i);
            MebEntry followNext = entries.elementAt(i + 1);
            next.language = followNext.id;
            next.version = followNext.title;

            followNext.url = next.id;
            followNext.summary = next.title;
            i++;
        }

    }
}
