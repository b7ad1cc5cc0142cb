package com.obletec.reader.ui.booknote;

import com.obletec.common.booknote.BookNote;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes a user wrote in one book, with the book and its latest chapter as a list shows them.
 */
public class BookNoteGroup {

    private String contentId;
    private String contentName;
    private String authorName;
    private String bigLogo;
    private String chapterName;
    private String createTime;
    private final List<BookNote> notes = new ArrayList<BookNote>();

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void addNote(BookNote note) {
        notes.add(note);
    }

    public int getNoteCount() {
        return notes.size();
    }
}
