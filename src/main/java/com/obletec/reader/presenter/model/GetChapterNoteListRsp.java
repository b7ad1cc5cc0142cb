/*
 * Binds a GetParaNoteListRsp XML root into a list of ChapterNote entries taken from NoteInfoList,
 * plus a count string. Both are optional, so either is null when its element is absent.
 */
package com.obletec.reader.presenter.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 段内评论list
 */
@Root(name = "GetParaNoteListRsp", strict = false)
public class GetChapterNoteListRsp {
    
    @ElementList(name = "NoteInfoList", required = false)
    private List<ChapterNote> ChapterNoteList;
    
    @Element(required = false)
    private String count; 
    
    /**
     * Public and unannotated, so parsing never sets it; it stays null until code assigns it
     * directly.
     */
    public String flag = null;

    public List<ChapterNote> getChapterNoteList() {
        return ChapterNoteList;
    }

    public void setChapterNoteList(List<ChapterNote> chapterNoteList) {
        ChapterNoteList = chapterNoteList;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
