/*
 * Holds one note on a book, either an excerpt or a comment, with its chapter, start and end
 * offsets, timestamps and any related notes, and lets Android pass it between components as a
 * Parcel. writeToParcel writes eleven fields in a fixed order, and any reader of the parcel has to
 * read them back in exactly that order. bookTitle and relatedNotes are not among the written
 * fields. The constructors fill different subsets of fields, and setters fill the rest afterwards.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 
 * 书评数据类
 */
public class BookNote implements Parcelable {
    /**
     * 摘要或评论ID
     */
    String noteId;

    /**
     * 书评id
     */
    String bookId;

    /**
     * 摘录内容
     */
    String content;

    /**
     * 书评内容
     */
    String digest;

    /**
     * 章节名
     */
    String chapterName;

    /**
     * 起始位置
     */
    int startOffset;

    /**
     * 结束位置
     */
    int endOffset;

    /**
     * 评语
     */
    String remark;

    /**
     * 书评创建时间
     */
    String createTime;

    /**
     * 书评更新时间
     */
    String updateTime;

    /**
     * 书名
     */
    String bookTitle;

    /**
     * 章节id
     */
    String chapterId;

    /**
     * 与摘要相关的评论或与评论相关的摘要
     */
    List<BookNote> relatedNotes;

    /**
     * Every accessor is final, so a subclass cannot change how a field is read or written. Each
     * accessor only reads or assigns its field, with no checks and no copying.
     */
    public final String getNoteId() {
        return noteId;
    }

    public final void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getDigest() {
        return digest;
    }

    public final void setDigest(String digest) {
        this.digest = digest;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public final int getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public final String getBookTitle() {
        return this.bookTitle;
    }

    /**
     * Leaves every String and the related-note list null and both offsets at 0, so a note built
     * this way is filled entirely through the setters.
     */
    public BookNote() {

    }

    /**
     * 正常书评构造函数
     * @param bookId
     * @param chapterName
     * @param startOffset
     * @param endOffset
     * @param remark
     */
    public BookNote(String bookId, String chapterName, int startOffset, int endOffset, String createTime,
            String updateTime, String remark) {
        // This constructor leaves noteId, content, digest, chapterId, bookTitle and relatedNotes
        // null.
        super();
        this.bookId = bookId;
        this.chapterName = chapterName;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.remark = remark;
    }

    /**
     * 文档中应用的构造函数
     * @param bookId
     * @param chapterName
     * @param startOffset
     * @param endOffset
     * @param relatedNotes
     */
    public BookNote(String bookId, String chapterName, int startOffset, int endOffset, String createTime,
            String updateTime, List<BookNote> relatedNotes) {
        // Same as the constructor above except that it stores relatedNotes, keeping the caller's
        // list reference as given, and leaves remark null.
        super();
        this.bookId = bookId;
        this.chapterName = chapterName;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.relatedNotes = relatedNotes;
    }

    /**
     * 添加书评时使用的构造函数
     * @param bookId
     * @param content
     * @param digest
     * @param chapterName
     * @param startOffset
     * @param endOffset
     * @param remark
     */
    public BookNote(String bookId, String content, String digest, String chapterName, int startOffset, int endOffset,
            String remark, String createTime, String updateTime, String chapterId, String noteId) {
        // All string parameters are Strings, so a swapped argument compiles silently. Note the
        // order: remark comes before the two timestamps, and chapterId and noteId come last,
        // unlike the field declarations.
        super();
        this.bookId = bookId;
        this.content = content;
        this.digest = digest;
        this.chapterName = chapterName;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.remark = remark;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.chapterId = chapterId;
        this.noteId = noteId;
    }

    public final boolean isContentEmpty() {
        // Null and a zero-length string both count as empty. A whitespace-only value such as " "
        // has length 1 and is not empty.
        return content == null || content.length() <= 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is bookId, content, digest, chapterName, startOffset, endOffset, remark,
        // createTime, updateTime, chapterId, noteId. Any added field must be read back at the same
        // position.
        dest.writeString(bookId);
        dest.writeString(content);
        dest.writeString(digest);
        dest.writeString(chapterName);
        // The two ints sit between strings at positions five and six, so the reader must switch to
        // reading ints there.
        dest.writeInt(startOffset);
        dest.writeInt(endOffset);
        dest.writeString(remark);
        dest.writeString(this.createTime);
        dest.writeString(updateTime);
        dest.writeString(chapterId);
        dest.writeString(noteId);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a BookNote from a
     * parcel.
     */
    public static final Parcelable.Creator<BookNote> CREATOR = new BookNoteCreator();
}
