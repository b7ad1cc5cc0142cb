/*
 * Builds a chapter list result for a book, as a ChapterListData returned as ResponseInfo, either
 * from an already decoded GetChapterListRsp object or from a cached XML file. getChapterListRsp
 * copies the object's bookmark, latest chapter, volumes with their chapters and book-level fields
 * into the generic ResponseInfo, SubInfo, DetailItem, ItemList and BaseItem slots.
 * getChapterListRspCache walks the XML with a pull parser and hands each Bookmark, LastestChapter
 * and VolumnInfoList element to a handler, which in turn descends into VolumnInfo, ChapterInfoList
 * and ChapterInfo. Each handler reads until its own end tag and returns with the parser still on
 * that tag, so the caller's next() resumes right after it. Both paths put the same kind of data in
 * the same slots, and the class keeps no parsing state between calls.
 */
package com.obletec.common.presenter.xmlparser;

import android.util.Xml;

import com.obletec.common.model.reader.ChapterInfoSubChapterInfoList;
import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.model.reader.VolumnInfo;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterInfo2;
import com.obletec.utils.chapter.ChapterInfo3;
import com.obletec.utils.chapter.ChapterListData;
import com.obletec.utils.chapter.ChapterLocator;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.DetailItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.model.SubInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChapterListRsp_XMLDataParser {

    /**
     * Single instance, created by the first getInstance call.
     */
    private static ChapterListRsp_XMLDataParser mSelf;

    /**
     * Private so that instances are obtained only through getInstance.
     */
    private ChapterListRsp_XMLDataParser() {

    }

    /**
     * Creates the instance on the first call; later calls return the stored object.
     */
    public static ChapterListRsp_XMLDataParser getInstance() {
        if (mSelf == null) {
            mSelf = new ChapterListRsp_XMLDataParser();
        }
        return mSelf;
    }

    /**
     * Maps a decoded response onto a new ChapterListData. A null argument returns null, and an
     * object that is not a GetChapterListRsp makes the cast throw ClassCastException.
     */
    public ResponseInfo getChapterListRsp(final Object originData) {
        ResponseInfo info = null;
        if (originData == null) {
            return info;
        }

        GetChapterListRsp data = (GetChapterListRsp) originData;
        info = new ChapterListData();

        if (data != null) {
            // The download flag counts as set only for the exact string "1"; any other value, null
            // included, stores false.
            info.setFinished(LISTENING_SUPPORT_DOWNLOAD.equals(data.getSupportDownloadFlag()));
            if (data.getBookmark() != null) {
                // The bookmark becomes a ChapterLocator with chapter ID in title, chapter name in
                // subtitle, reading position in count and chapter size in description, the same
                // slots handleBookmarkInfo fills from XML.
                SubInfo subInfo = new ChapterLocator();

                subInfo.setTitle(data.getBookmark().getChapterID());
                subInfo.setSubtitle(data.getBookmark().getChapterName());
                subInfo.setCount(data.getBookmark().getIntPosition());
                subInfo.setDescription(data.getBookmark().getChapterSize());

                info.setSubInfo(subInfo);
            }

            if (data.getLastestChapter() != null) {
                // Arguments go in the order ID, volume name, chapter name, update time, size,
                // matching the ChapterInfo3 built by handleLastestChapterInfo.
                DetailItem detailItem = new ChapterInfo3(data.getLastestChapter().getChapterID(),
                        data.getLastestChapter().getVolumnName(), data.getLastestChapter().getChapterName(),
                        data.getLastestChapter().getUpdateTime(), data.getLastestChapter().getChapterSize());

                info.setDetailItem(detailItem);
            }

            if (data.getVolumnInfoList() != null) {
                ArrayList<ItemList> volumnItemList = new ArrayList<ItemList>();

                // Each volume yields one ChapterGroup, kept in the source list's order.
                for (VolumnInfo volumnInfo : data.getVolumnInfoList()) {
                    ItemList volumnItem = new ChapterGroup();
                    volumnItem.setGroupName(volumnInfo.getVolumnName());

                    // A volume with a null or empty chapter list is still added to the result, but
                    // setGroupItems is never called for it.
                    if (volumnInfo.getChapterInfoList() != null && volumnInfo.getChapterInfoList().size() != 0) {
                        ArrayList<BaseItem> items = new ArrayList<BaseItem>();

                        for (ChapterInfoSubChapterInfoList chapterInfo : volumnInfo.getChapterInfoList()) {
                            // Each chapter becomes a ChapterInfo2 holding ID in image, name in
                            // identifier, type in level, size in label and order number in rank;
                            // it is visible only when the audition flag is exactly "1".
                            BaseItem item = new ChapterInfo2();

                            item.image = chapterInfo.getChapterID();
                            item.setIdentifier(chapterInfo.getChapterName());
                            item.setLevel(chapterInfo.getIntType());
                            item.setLabel(chapterInfo.getChapterSize());
                            item.setRank(chapterInfo.getIntOrderNum());
                            item.setVisible(LISTENING_SUPPORT_DOWNLOAD.equals(chapterInfo.getHasAuditionResource()));

                            items.add(item);
                        }

                        volumnItem.setGroupItems(items);
                    }

                    volumnItemList.add(volumnItem);
                }

                info.setItemLists(volumnItemList);
            }

            info.setCode(data.getIntTotalRecordCount()); // Total Chapter Count
            // The remaining book-level fields ride in generic ResponseInfo slots: author ID in
            // message, author name in session id, small and big logo in page and next token,
            // description in cursor and chapter version in extra. Unlike getChapterListRspCache,
            // this path sets neither total nor token.
            info.setMessage(data.getAuthorID());
            info.setSessionId(data.getAuthorName());
            info.setPageToken(data.getSmallLogo());
            info.setNextToken(data.getBigLogo());
            info.setCursor(data.getDescription());
            info.setExtra(data.getChapterVersion());
        }

        return info;
    }

    /**
     * Value that marks download support for the book and an audition resource for a chapter in the
     * decoded object path.
     */
    private static final String LISTENING_SUPPORT_DOWNLOAD = "1";

    private static final String HAS_AUDITION = "1";

    /**
     * Expects the parser on the Bookmark start tag. Builds a ChapterLocator from the chapterID,
     * chapterName, position and chapterSize children and attaches it to info only on reaching the
     * Bookmark end tag; if the document ends first, nothing is attached.
     */
    private void handleBookmarkInfo(final XmlPullParser xp, final ResponseInfo info) throws XmlPullParserException,
            IOException, NumberFormatException {

        SubInfo bookmarkInfo = new ChapterLocator();

        // Moves past the start tag to the first child start tag, or straight to the Bookmark end
        // tag for an empty element, in which case an empty locator is attached. nextTag throws if
        // it meets non-whitespace text first.
        xp.nextTag();

        int eventCode = xp.getEventType();

        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tagName = xp.getName();

                    // nextText leaves the parser on the child's end tag, so the END_TAG branch
                    // below only sees the Bookmark end tag or end tags of children this loop did
                    // not read.
                    if (tagName.equals("chapterID")) {
                        bookmarkInfo.setTitle(xp.nextText());
                    }
                    else if (tagName.equals("chapterName")) {
                        bookmarkInfo.setSubtitle(xp.nextText());
                    }
                    else if (tagName.equals("position")) {
                        String itemCount = xp.nextText();
                        if (itemCount != null) {
                            try {
                                // A non-numeric or empty position, such as "12a" or "", throws
                                // NumberFormatException here; it is printed and count keeps its
                                // prior value.
                                bookmarkInfo.setCount(Integer.valueOf(itemCount).intValue());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (tagName.equals("chapterSize")) {
                        bookmarkInfo.setDescription(xp.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTagName = xp.getName();
                    // Returning while still on this end tag lets the caller's xp.next() step past
                    // it.
                    if (endTagName.equals("Bookmark")) {
                        info.setSubInfo(bookmarkInfo);
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Same walk as handleBookmarkInfo for a LastestChapter element. It reads the ID from a
     * chapterId tag, while Bookmark and ChapterInfo use chapterID; any child that is absent leaves
     * its constructor argument null.
     */
    private void handleLastestChapterInfo(final XmlPullParser xp, final ResponseInfo info)
            throws XmlPullParserException, IOException, NumberFormatException {

        String chapterId = null;
        String volumnName = null;
        String chapterName = null;
        String updateTime = null;
        String chapterSize = null;
        xp.nextTag();

        int eventCode = xp.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tagName = xp.getName();

                    if (tagName.equals("chapterId")) {
                        chapterId = xp.nextText();
                    }
                    else if (tagName.equals("volumnName")) {
                        volumnName = xp.nextText();
                    }
                    else if (tagName.equals("chapterName")) {
                        chapterName = xp.nextText();
                    }
                    else if (tagName.equals("updateTime")) {
                        updateTime = xp.nextText();
                    }
                    else if (tagName.equals("chapterSize")) {
                        chapterSize = xp.nextText();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTagName = xp.getName();
                    if (endTagName.equals("LastestChapter")) {
                        // The ChapterInfo3 is created only here, so an element cut off before its
                        // end tag sets no detail item.
                        info.setDetailItem(new ChapterInfo3(chapterId, volumnName, chapterName, updateTime, chapterSize));
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Collects one ChapterGroup per VolumnInfo child, in document order, and stores the list on
     * info at the VolumnInfoList end tag; an empty VolumnInfoList element stores an empty list.
     */
    private void handleVolumnInfoList(final XmlPullParser xp, final ResponseInfo info)
            throws XmlPullParserException, IOException, NumberFormatException {

        ArrayList<ItemList> itemList = new ArrayList<ItemList>();
        xp.nextTag();

        int eventCode = xp.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    // handleVolumnInfo returns while on the VolumnInfo end tag, so that tag never
                    // reaches the END_TAG check below.
                    if (xp.getName().equals("VolumnInfo")) {
                        handleVolumnInfo(xp, itemList);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (xp.getName().equals("VolumnInfoList")) {
                        info.setItemLists(itemList);
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Fills one ChapterGroup from volumnName and a nested ChapterInfoList and appends it to
     * itemList at the VolumnInfo end tag; a volume without ChapterInfoList gets no group items
     * set.
     */
    private void handleVolumnInfo(final XmlPullParser xp, final ArrayList<ItemList> itemList)
            throws XmlPullParserException, IOException, NumberFormatException {

        ItemList item = new ChapterGroup();
        xp.nextTag();

        int eventCode = xp.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tagName = xp.getName();

                    if (tagName.equals("volumnName")) {
                        item.setGroupName(xp.nextText());
                    }
                    else if (tagName.equals("ChapterInfoList")) {
                        // Delegating keeps chapter-level tags out of this loop; the nested handler
                        // returns on the ChapterInfoList end tag.
                        handleChapterInfoList(xp, item);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTagName = xp.getName();
                    if (endTagName.equals("VolumnInfo")) {
                        itemList.add(item);
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Gathers ChapterInfo2 items in document order and hands them to the group at the
     * ChapterInfoList end tag.
     */
    private void handleChapterInfoList(final XmlPullParser xp, final ItemList item) throws XmlPullParserException,
            IOException, NumberFormatException {

        ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();
        xp.nextTag();

        int eventCode = xp.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    if (xp.getName().equals("ChapterInfo")) {
                        handleChapterInfo(xp, itemList);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (xp.getName().equals("ChapterInfoList")) {
                        item.setGroupItems(itemList);
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Reads one chapter into a ChapterInfo2 with the same slot mapping as getChapterListRsp and
     * appends it at the ChapterInfo end tag.
     */
    private void handleChapterInfo(final XmlPullParser xp, final ArrayList<BaseItem> itemList)
            throws XmlPullParserException, IOException, NumberFormatException {

        BaseItem item = new ChapterInfo2();
        xp.nextTag();

        int eventCode = xp.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tagName = xp.getName();

                    if (tagName.equals("chapterID")) {
                        item.image = xp.nextText();
                    }
                    else if (tagName.equals("chapterName")) {
                        item.setIdentifier(xp.nextText());
                    }
                    else if (tagName.equals("type")) {
                        String chapterType = xp.nextText();
                        if (chapterType != null) {
                            try {
                                // A non-numeric type is printed and skipped, leaving level
                                // unchanged; orderNum below is handled the same way for rank.
                                item.setLevel(Integer.valueOf(chapterType).intValue());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (tagName.equals("chapterSize")) {
                        String chapterSize = xp.nextText();
                        item.setLabel(chapterSize);
                    }
                    else if (tagName.equals("hasAuditionResource")) {
                        // Here audition content is marked by "true" in any letter case, so a value
                        // of "1" gives false, while the object path expects "1".
                        item.setVisible("true".equalsIgnoreCase(xp.nextText()));
                    }
                    else if (tagName.equals("orderNum")) {
                        try {
                            item.setRank(Integer.valueOf(xp.nextText()).intValue());
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String endTagName = xp.getName();
                    if (endTagName.equals("ChapterInfo")) {
                        itemList.add(item);
                        return;
                    }
                    break;
            }
            eventCode = xp.next();
        }
    }

    /**
     * Parses a cached chapter list XML file.
     *
     * @param filePath
     *            String
     * @return the parsed response, or null if the file could not be opened
     */
    public ResponseInfo getChapterListRspCache(String filePath) {
        InputStream stream = null;
        InputStreamReader inputStreamReader = null;
        ResponseInfo info = null;
        boolean hasTotle = false;

        // An exception thrown before info is created, such as a file that cannot be opened, leaves
        // the result null; one thrown later stops the walk but returns the fields read so far.
        try {
            XmlPullParser xp = Xml.newPullParser();

            stream = new FileInputStream(filePath);
            // No charset is given, so the reader decodes with the platform default.
            inputStreamReader = new InputStreamReader(stream);
            xp.setInput(inputStreamReader);

            // Relaxed mode makes the parser accept some markup that strict XML parsing would
            // reject.
            xp.setFeature(Xml.FEATURE_RELAXED, true);

            int eventCode = xp.getEventType();
            info = new ChapterListData();

            // This loop does not track depth, so each listed tag is acted on wherever it appears
            // outside the subtrees the handlers consume; the xp.next() at the bottom moves past
            // the end tag each handler returns on.
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String tagName = xp.getName();

                        if (tagName.equals("Bookmark")) {
                            handleBookmarkInfo(xp, info);
                        }
                        else if (tagName.equals("LastestChapter")) {
                            handleLastestChapterInfo(xp, info);
                        }
                        else if (tagName.equals("totalRecordCount")) {
                            String totalRecordCount = xp.nextText();
                            if (totalRecordCount != null) {
                                // A non-numeric value throws NumberFormatException to the outer
                                // catch, which ends parsing with whatever was read before it.
                                info.setCode(Integer.valueOf(totalRecordCount).intValue());
                            }
                        }
                        else if (tagName.equals("downloadRecordCount")) {
                            String downloadRecordCount = xp.nextText();
                            if (downloadRecordCount != null) {
                                info.setTotal(Integer.valueOf(downloadRecordCount).intValue());
                                // Records that total came from the file, so the fallback after
                                // parsing leaves it alone.
                                hasTotle = true;
                            }
                        }
                        else if (tagName.equals("VolumnInfoList")) {
                            handleVolumnInfoList(xp, info);
                        }
                        else if (tagName.equals("authorID")) {
                            info.setMessage(xp.nextText());
                        }
                        else if (tagName.equals("speakerID")) {
                            // Only this cached path fills the token slot, from speakerID.
                            info.setToken(xp.nextText());
                        }
                        else if (tagName.equals("authorName")) {
                            info.setSessionId(xp.nextText());
                        }
                        else if (tagName.equals("smallLogo")) {
                            info.setPageToken(xp.nextText());
                        }
                        else if (tagName.equals("bigLogo")) {
                            info.setNextToken(xp.nextText());
                        }
                        else if (tagName.equals("description")) {
                            info.setCursor(xp.nextText());
                        }
                        else if (tagName.equals("isSupportDownload")) {
                            // Only "true" in any letter case sets finished; the object path
                            // instead expects "1".
                            info.setFinished("true".equalsIgnoreCase(xp.nextText()));
                        }
                        else if (tagName.equals("chapterVersion")) {
                            info.setExtra(xp.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventCode = xp.next();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Both the stream and its reader are closed whether parsing succeeded or not.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a download count the total chapter count is used instead.
        if (!hasTotle && info != null) {
            // For example, a file with totalRecordCount 120 and no downloadRecordCount returns
            // code 120 and total 120.
            info.setTotal(info.getCode());
        }

        return info;
    }
}
