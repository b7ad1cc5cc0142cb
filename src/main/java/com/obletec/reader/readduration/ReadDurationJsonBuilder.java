package com.obletec.reader.readduration;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns flat durations into a tree of book and type, then chapter, then page. It is used once per
 * batch, and the tracker reads durations directly.
 */
public final class ReadDurationJsonBuilder {
    ArrayList<ReadDuration4Json> durations = new ArrayList<ReadDuration4Json>();

    /**
        * add ReadDuration list to json bean
        *
        * @param readingDurations
     */
    public final void addDurations(List<ReadDuration> readingDurations) {
        // An empty list leaves durations empty. A null list throws.
        if(readingDurations.size() == 0) {
            return;
        }
        for(ReadDuration item : readingDurations) {
            addReadDuration(item);
        }
    }

    /**
        * add a chapter of bean into ReadDuration4Json tree-like organazation with bookId
        *
        * @param readDuration
     */
    private void addReadDuration(ReadDuration readDuration) {
        new StringBuilder("addReadingDurationItem----readingDurationBean=").append(readDuration);
        // Records without a book, chapter or page order are left out silently. Start and stop are
        // not checked, and a null shows up as the text "null".
        if(readDuration == null || readDuration.getBookId() == null || readDuration.getChapterId() == null || readDuration.getPageOrder() == null) {
            return;
        }

        int size = durations.size();
        boolean hasBook = false;
        if(size > 0) {//exist book or not
            for(ReadDuration4Json item : durations) {
                // A book entry is keyed by bookId, compared ignoring case, together with
                // durationType. The same book read under two types gives two entries.
                if(item.bookId.equalsIgnoreCase(readDuration.getBookId()) && item.durationType == readDuration.getDurationType()) {
                    hasBook = true;
                    mergeIntoDuration(item, readDuration);//merge ReadDuration to ReadDuration4Json
                    break;
                }
            }
        }
        if(!hasBook) {//not exist bookId or ReadDuration4Json, so create a new item for it
            ReadDuration4Json readingDurationJsonOfNewItem = new ReadDuration4Json();

            // set BookId for bookReadingDurationList
            readingDurationJsonOfNewItem.bookId = readDuration.getBookId();
            readingDurationJsonOfNewItem.durationType = readDuration.getDurationType();

            // set ChapterList for bookReadingDurationList item
            readingDurationJsonOfNewItem.chapterList = new ArrayList<ReadDuration4Json.ChapterDuration>();
            //set chapter-level time duration for it
            ReadDuration4Json.ChapterDuration chapterReadingDurationJson = new ReadDuration4Json.ChapterDuration();//for ReadDuration
            readingDurationJsonOfNewItem.chapterList.add(chapterReadingDurationJson);//add to bookReadingDurationJson

            chapterReadingDurationJson.chapterId = readDuration.getChapterId();
            //in order to merge page duration in latter function of addReadingDurationItem
            chapterReadingDurationJson.pageList = new ArrayList<ReadDuration4Json.PageDuration>();
            // set page reading duration for pageOrder
            ReadDuration4Json.PageDuration readingDurationJsonPage = new ReadDuration4Json.PageDuration();
            chapterReadingDurationJson.pageList.add(readingDurationJsonPage);
            readingDurationJsonPage.pageOrder = readDuration.getPageOrder();
            //set duration time expressed with time range([\"time duration1\",]"time duration2\")
            String durationTime = new StringBuffer().append(readDuration.getStartTime()).append("-").append(readDuration.getStopTime()).toString();
            if(readDuration.getIsOnline()) {
                readingDurationJsonPage.onlineReadTime = durationTime;
            }else {
                readingDurationJsonPage.offlineReadTime = durationTime;
            }
            durations.add(readingDurationJsonOfNewItem);

        }
    }

    /**
        * merge new ReadDuration into ReadDuration4Json for ReadDurationJsonBuilder
        *
        * @param readDuration4Json
        * @param readDuration
     */
    private static void mergeIntoDuration(ReadDuration4Json readDuration4Json, ReadDuration readDuration) {
        // Adds one duration to a book entry that matches. The chapter is found or created, then
        // the page is found or created, and the time range is appended.
        List<ReadDuration4Json.ChapterDuration> chapters = readDuration4Json.chapterList;
        boolean hasChapter = false;

        if(chapters.size() > 0) {
            for(ReadDuration4Json.ChapterDuration durationOfChapter : chapters) {
                // Chapter and page order are matched ignoring case, the same rule as in
                // startTiming.
                if(durationOfChapter.chapterId.equalsIgnoreCase(readDuration.getChapterId())) {
                    hasChapter = true;

                    //exist pages or not
                    boolean hasPage = false;
                    List<ReadDuration4Json.PageDuration> pages = durationOfChapter.pageList;
                    if(pages.size() > 0) {
                        for(ReadDuration4Json.PageDuration readingDuration4JsonPage : pages) {
                            // Each pageOrder is added once per chapter, so at most one page
                            // matches even without a break.
                            if(readingDuration4JsonPage.pageOrder.equalsIgnoreCase(readDuration.getPageOrder())) {
                                hasPage = true;
                                String durationTime = new StringBuffer().append(readDuration.getStartTime()).append("-").append(readDuration.getStopTime()).toString();
                                if(readDuration.getIsOnline()) {
                                    if(readingDuration4JsonPage.onlineReadTime == null) {
                                        readingDuration4JsonPage.onlineReadTime = durationTime;
                                    }else {
                                        // Ranges are joined with "," inside quotes. The request
                                        // wraps the whole text in [" and "], so ranges A and B
                                        // become ["A","B"].
                                        readingDuration4JsonPage.onlineReadTime += "\",\"" + durationTime;
                                    }
                                }else {
                                    if(readingDuration4JsonPage.offlineReadTime == null) {
                                        readingDuration4JsonPage.offlineReadTime = durationTime;
                                    }else {
                                        readingDuration4JsonPage.offlineReadTime += "\",\"" + durationTime;
                                    }
                                }
                            }
                        }
                    }

                    if(!hasPage) {
                        // set page reading duration for pageOrder
                        ReadDuration4Json.PageDuration readingDurationJsonPage = new ReadDuration4Json.PageDuration();
                        readingDurationJsonPage.pageOrder = readDuration.getPageOrder();
                        //set duration time expressed with time range([\"time duration1\",]"time duration2\")
                        String durationTime = new StringBuffer().append(readDuration.getStartTime()).append("-").append(readDuration.getStopTime()).toString();
                        if(readDuration.getIsOnline()) {
                            readingDurationJsonPage.onlineReadTime = durationTime;
                        }else {
                            readingDurationJsonPage.offlineReadTime = durationTime;
                        }
                        pages.add(readingDurationJsonPage);
                    }
                }
            }
        }

        if(!hasChapter) {//not exist chapterId or ReadDuration4Json, so create a new item for it
            ReadDuration4Json.ChapterDuration durationOfChapter = new ReadDuration4Json.ChapterDuration();
            durationOfChapter.chapterId = readDuration.getChapterId();//set chapterId
            durationOfChapter.pageList = new ArrayList<ReadDuration4Json.PageDuration>();//in order to merge page duration in latter function of addReadingDurationItem
            // set page reading duration for pageOrder
            ReadDuration4Json.PageDuration readingDurationJsonPage = new ReadDuration4Json.PageDuration();
            readingDurationJsonPage.pageOrder = readDuration.getPageOrder();
            //set duration time expressed with time range([\"time duration1\",]"time duration2\")
            String durationTime = new StringBuffer().append(readDuration.getStartTime()).append("-").append(readDuration.getStopTime()).toString();
            if(readDuration.getIsOnline()) {
                readingDurationJsonPage.onlineReadTime = durationTime;
            }else {
                readingDurationJsonPage.offlineReadTime = durationTime;
            }
            durationOfChapter.pageList.add(readingDurationJsonPage);
            chapters.add(durationOfChapter);
        }
    }

}
