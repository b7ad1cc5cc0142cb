/*
 * Holds one note as a serializable record: content and chapter ids and names, a start and end
 * position, quote and note text, a note id, client version type, create time, and flags and
 * timestamps about syncing with a server. An optional overlapNotes list can hold other BookNote
 * objects. Instances come from one of four constructors plus setters, and copy merges another note
 * into this one. Equality and hashCode both depend on contentId, chapterId, startPosition,
 * endPosition and noteId, so equal notes always hash alike.
 */
package com.obletec.bplusc.note;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 笔记
 */
public class BookNote implements Serializable {
    private static final long serialVersionUID = 1L;
    public String contentId;// 作品ID
    public String noteId;// 笔记ID
    public String noteContent;// 笔记内容
    public String chapterId;// 章节ID
    public int startPosition;// 起始位置
    public int endPosition;// 结束位置
    public String clientVerType;// 客户端版本类型
    public String quote;// 引文内容
    public String content;// 笔记内容
    public String createTime;// 笔记创建时间
    /**
     * Stored by reference as given to the constructor or setter; copy sets it back to null, and it
     * takes no part in equals or hashCode.
     */
    public List<BookNote> overlapNotes;

    public String contentName; //书籍名称
    public String chapterName; //章节名称
    public boolean hasUpdateToSever;// 是否已经更新到服务器
    public boolean updateToSeverSuccess;// 更新到服务器是否成功

    public long localUpdateTime;//本地更新时刻
    public long serverUpdateTime;// 服务器更新时刻
    public int action;

    /**
     * Package-private; outside this package use the getters and setters. copy never takes addTime
     * from the source, and takes mBigLogo only when it is non-null.
     */
    String addTime ;
    String mBigLogo;

    public BookNote() {
    }

    /**
     * Leaves noteId, noteContent and createTime null and overlapNotes unset.
     */
    public BookNote(String contentId,String chapterId,int startPosition,int endPosition,
            String quote,String content,String clientType){
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.quote = quote;
        this.content = content;
        this.clientVerType = clientType;
    }

    /**
     * Unlike the first constructor, stores createTime and the overlap list but leaves
     * clientVerType and noteId null.
     */
    public BookNote(String contentId, String chapterId, int startPosition, int endPosition, String quote, String content, String createTime, List<BookNote> overlaps){
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.quote = quote;
        this.content = content;
        this.overlapNotes = overlaps;
        this.createTime = createTime;
    }

    /**
     * Sets every field of the note itself except overlapNotes; content and chapter names, sync
     * flags, times, action, addTime and logo keep their defaults.
     */
    public BookNote(String contentId, String noteId, String noteContent,
            String chapterId, int startPosition, int endPosition,
            String clientVerType, String quote, String content, String createTime) {
        this.contentId = contentId;
        this.noteId = noteId;
        this.noteContent = noteContent;
        this.chapterId = chapterId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.clientVerType = clientVerType;
        this.quote = quote;
        this.content = content;
        this.createTime = createTime;
    }

    /**
     * Merges note into this one; a null argument does nothing. createTime, both update times,
     * action, noteId, noteContent, positions, clientVerType, quote and content are always
     * overwritten, even with null or zero; contentId, contentName, chapterId, chapterName and
     * mBigLogo are taken only when non-null; the two sync flags and addTime are never copied.
     * Identity fields can change here, so a note used as a HashSet element or HashMap key should
     * be removed before copy and added again after.
     */
    public void copy (BookNote note){
        if( note != null){
            // Cleared rather than copied, so after copy this note has no overlap list whatever the
            // source held.
            this.overlapNotes = null;
            this.createTime = note.createTime;
            this.localUpdateTime = note.getLocalUpdateTime();
            this.serverUpdateTime = note.getServerUpdateTime();
            this.action = note.action;

            if(note.contentId != null)
                this.contentId = note.contentId;

            if(note.contentName != null)
                this.contentName = note.contentName;

            if(note.chapterId != null)
                this.chapterId = note.chapterId;

            if(note.chapterName != null)
                this.chapterName = note.chapterName;

            if(note.mBigLogo != null)
                this.mBigLogo = note.mBigLogo;

            this.noteId = note.noteId;
            this.noteContent = note.noteContent;
            this.startPosition = note.startPosition;
            this.endPosition = note.endPosition;
            this.clientVerType = note.clientVerType;
            this.quote = note.quote;
            this.content = note.content;
        }
    }

    public void setHasUpdateToSever(boolean hasUpdateToSever) {
        this.hasUpdateToSever = hasUpdateToSever;
    }

    public boolean hasUpdateToSever() {
        return hasUpdateToSever;
    }

    public void setUpdateToSeverSuccess(boolean updateToSeverSuccess) {
        this.updateToSeverSuccess = updateToSeverSuccess;
    }

    public boolean updateToSeverSuccess() {
        return updateToSeverSuccess;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String bookmarkId) {
        this.noteId = bookmarkId;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public String getClientVerType() {
        return clientVerType;
    }

    public void setClientVerType(String clientVerType) {
        this.clientVerType = clientVerType;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOverlapNotes(List<BookNote> overlapNotes) {
        this.overlapNotes = overlapNotes;
    }

    public List<BookNote> getOverlapNotes() {
        return overlapNotes;
    }

    public void setContentName(String contentName){
        this.contentName = contentName;
    }
    public String getContentName(){
        return this.contentName;
    }

    public void setChapterName(String chapterName){
        this.chapterName = chapterName;
    }

    public String getChapterName(){
        return this.chapterName;
    }

    public boolean isNoteIdEmpty(){
        // Null and the empty string both count as empty.
        if(this.noteId == null || this.noteId.length() <= 0){
            return true;
        }
        return false;
    }
    //byte position相同表示是相同的笔记
    public int hashCode(){
        // Concatenates the five identity fields with no separator, turning null into the text
        // "null"; for example contentId "7", chapterId "2", positions 10 and 25 and noteId "n1"
        // hash the text "721025n1". Different notes can share that text, such as positions 1 and
        // 23 versus 12 and 3, which only costs a hash collision since equals compares each field
        // separately.
        return (contentId + chapterId + startPosition + endPosition + noteId).hashCode();
    }

    /**
     * Equal when both positions and contentId, chapterId and noteId all match, with two nulls
     * counted as a match; so two notes over the same range of the same chapter and content, both
     * without a note id, are equal. Names, quote, content and sync fields are ignored.
     */
    public boolean equals(Object o){
        if(this == o){
            return true;
        }
        if(!(o instanceof BookNote)){
            return false;
        }
        BookNote other = (BookNote) o;
        return startPosition == other.startPosition && endPosition == other.endPosition
                && sameText(contentId, other.contentId) && sameText(chapterId, other.chapterId)
                && sameText(noteId, other.noteId);
    }

    /**
     * Null-safe string comparison: null matches only null, otherwise String.equals decides.
     */
    private static boolean sameText(String a, String b){
        return a == null ? b == null : a.equals(b);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setLocalUpdateTime(long time) {
        this.localUpdateTime = time;
    }

    public void setServerUpdateTime(long time) {
        this.serverUpdateTime = time;
    }

    public long getLocalUpdateTime() {
        return this.localUpdateTime;
    }

    public long getServerUpdateTime() {
        return this.serverUpdateTime;
    }

    public void setAddTime(String time) {
        this.addTime = time;
    }
    public String getAddTime() {
        return this.addTime;
    }

    public void setBigLogo(String logo) {
        this.mBigLogo = logo;
    }

    public String getBigLogo() {
        return this.mBigLogo;
    }
}
