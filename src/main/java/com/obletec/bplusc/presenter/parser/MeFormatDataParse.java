package com.obletec.bplusc.presenter.parser;

import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.document.ResultCallback;
import com.obletec.utils.download.data.ChapterInfo;

import java.util.ArrayList;

/**
 * Reads the issue that a subscribe answer concerns into a ChapterInfo.
 */
public class MeFormatDataParse {

    private final ResultCallback document;

    public MeFormatDataParse(ResultCallback document) {
        this.document = document;
    }

    /** The issue of the answer; its chapterId is the "chapterId" of the answer, if it has one. */
    public ChapterInfo parse() {
        ChapterInfo chapterInfo = new ChapterInfo();
        if (document != null) {
            ArrayList<XmlParser.XmlDocument.XmlElement> ids = document.getElementsByTag("chapterId");
            if (ids != null) {
                chapterInfo.chapterId = ids.get(0).getText();
            }
        }
        return chapterInfo;
    }
}
