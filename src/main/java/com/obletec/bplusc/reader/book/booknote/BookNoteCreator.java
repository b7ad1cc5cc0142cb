package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a BookNote back from a Parcel, in the order that BookNote.writeToParcel writes it.
 */
final class BookNoteCreator implements Parcelable.Creator<BookNote> {

    @Override
    public BookNote createFromParcel(Parcel in) {
        String bookId = in.readString();
        String content = in.readString();
        String digest = in.readString();
        String chapterName = in.readString();
        int startOffset = in.readInt();
        int endOffset = in.readInt();
        String remark = in.readString();
        String createTime = in.readString();
        String updateTime = in.readString();
        String chapterId = in.readString();
        String noteId = in.readString();
        return new BookNote(bookId, content, digest, chapterName, startOffset, endOffset, remark,
                createTime, updateTime, chapterId, noteId);
    }

    @Override
    public BookNote[] newArray(int size) {
        return new BookNote[size];
    }
}
