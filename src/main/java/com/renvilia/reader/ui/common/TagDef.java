package com.renvilia.reader.ui.common;

import com.renvilia.reader.data.Reader;

/**
 * The columns of the download table in the order that the screens read them from a cursor by
 * index (0 the row id ... 19 the audio book's description).
 */
public final class TagDef {

    private TagDef() {
    }

    public static final String[] PROJECTION = new String[] {
        Reader.Download._ID,            // 0
        Reader.Download.NAME,           // 1
        Reader.Download.TYPE,           // 2
        Reader.Download.SIZE,           // 3
        Reader.Download.UIR,            // 4
        Reader.Download.CONTENTID,      // 5
        Reader.Download.CONTENTNAME,    // 6
        Reader.Download.DOWNLOADEDTIME, // 7
        Reader.Download.PATH,           // 8
        Reader.Download.SENDURL,        // 9
        Reader.Download.DOWNLOADSIZE,   // 10
        Reader.Download.IMAGEPATH,      // 11
        Reader.Download.CHARGEMODE,     // 12
        Reader.Download.CONTENTTYPE,    // 13
        Reader.Download.CHAPTERID,      // 14
        Reader.Download.SPEED,          // 15
        Reader.Download.IMAGEURI,       // 16
        Reader.Download.CHAPTERNAME,    // 17
        Reader.Download.PAGE,           // 18
        Reader.Download.AUDIOBOOKDESC,  // 19
    };
}
