package com.obletec.reader.readduration;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the XML body of the uploadReadDuration request from the list passed in through
 * setRequestParams.
 */
public final class ReadDurationUploadRequest extends XmlPresenter {
    public static final String READ_DURATION_LISTKEY = "read_duration";

    private ArrayList<ReadDuration4Json> durationList;

    public ReadDurationUploadRequest(RequestCallback callback) {
        super(1, callback, null);
    }

    /**
       * set request name
       */
    @Override
    public final String getReqName() {
        return "uploadReadDuration";
    }

    /**
        * build xml about upload time duration
        *
        * @param sb null for StringBuilder means just need get xml length;else do build xml string
        * @return return xml length
     */
    private int buildXml(StringBuilder sb) {
        int length = 0;

        length += appendText(sb, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        length += appendText(sb, "<Request>");
        length += appendText(sb, "<UploadReadDurationReq>");

        if(durationList != null && durationList.size() > 0) {
            length += appendText(sb, "<ReadDurationList>");
            for(ReadDuration4Json durationOfBook : durationList) {
                length += appendText(sb, "<ReadDuration>");

                //book bookId
                length += appendText(sb, "<bookID>");
                // bookId and chapterId are never null here, because the builder skips records
                // without them. appendText would throw on null.
                length += appendText(sb, durationOfBook.bookId);
                length += appendText(sb, "</bookID>");

                //duration durationType
                length += appendText(sb, "<durationType>");
                length += appendText(sb, durationOfBook.durationType + "");
                length += appendText(sb, "</durationType>");
                
                //read chapter list
                length += appendChapters(sb, durationOfBook.chapterList);

                length += appendText(sb, "</ReadDuration>");
            }
            length += appendText(sb, "</ReadDurationList>");
        }

        length += appendText(sb, "</UploadReadDurationReq>");
        length += appendText(sb, "</Request>");

        return length;
    }

    /**
        * append chapter node to book node of xml
        *
        * @param sb null for StringBuilder means just need get xml length;else do build xml string; 
        * @param chapters
        * @return return xml length
     */
    private static int appendChapters(StringBuilder sb, List<ReadDuration4Json.ChapterDuration> chapters) {
        int length = 0;
        //read chapter list
        if(chapters != null && chapters.size() > 0) {
            length += appendText(sb, "<readChapterList>");
            for(ReadDuration4Json.ChapterDuration readDurationChapter : chapters) {
                length += appendText(sb, "<ReadChapter>");

                //chapterId
                length += appendText(sb, "<chapterID>");
                length += appendText(sb, readDurationChapter.chapterId);
                length += appendText(sb, "</chapterID>");
                List<ReadDuration4Json.PageDuration> pages = readDurationChapter.pageList;
                if(pages != null && pages.size() > 0) {
                    length += appendText(sb, "<readPageOrderList>");
                    for(ReadDuration4Json.PageDuration readDurationPage : pages) {
                        length += appendText(sb, "<ReadPageOrder>");

                        String pageId = readDurationPage.pageOrder;
                        if(!TextUtils.isEmpty(pageId)) {
                            length += appendText(sb, "<pageOrder>");
                            length += appendText(sb, pageId);
                            length += appendText(sb, "</pageOrder>");
                        }

                        //read online time
                        String onlineReadTime = readDurationPage.onlineReadTime;
                        if(!TextUtils.isEmpty(onlineReadTime)) {
                            length += appendText(sb, "<onlineReadTime>");
                            // The wrapper turns the joined ranges into an array such as ["A","B"].
                            length += appendText(sb, "[\"");
                            length += appendText(sb, onlineReadTime);
                            length += appendText(sb, "\"]");
                            length += appendText(sb, "</onlineReadTime>");
                        }

                        //read offline time
                        String offlineReadTime = readDurationPage.offlineReadTime;
                        if(!TextUtils.isEmpty(offlineReadTime)) {
                            length += appendText(sb, "<offlineReadTime>");
                            length += appendText(sb, "[\"");
                            length += appendText(sb, offlineReadTime);
                            length += appendText(sb, "\"]");
                            length += appendText(sb, "</offlineReadTime>");
                        }

                        length += appendText(sb, "</ReadPageOrder>");
                    }
                    length += appendText(sb, "</readPageOrderList>");
                }

                length += appendText(sb, "</ReadChapter>");
            }
            length += appendText(sb, "</readChapterList>");
        }
        return length;
    }

    /**
        * append text if sb is not null; the length of text is returned either way
        *
        * @param sb StringBuilder value
        * @param text appened string
        * @return length of text
     */
    private static int appendText(StringBuilder sb, String text) {
        if(sb != null) {
            sb.append(text);
        }
        // Counts UTF-16 chars, not bytes. The count is used only as builder capacity.
        return text.length();
    }

    /**
        * override method to get XmlBody for request
     */
    @Override
    public final Object getParamsBody() {
        // The first pass sizes the builder so the second pass does not need to grow it.
        int size = this.buildXml(null);
        StringBuilder sb = new StringBuilder(size);
        this.buildXml(sb);
        return sb.toString();
    }

    /**
        * set params
        *
        * @param params Bundle
     */
    @Override
    public final void setRequestParams(Bundle params) {
        // The key must match the one the tracker uses. Without it durationList is null and the
        // body has no ReadDurationList.
        durationList = params.getParcelableArrayList(READ_DURATION_LISTKEY);
    }

}
