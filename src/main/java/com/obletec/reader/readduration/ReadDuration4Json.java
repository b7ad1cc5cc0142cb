package com.obletec.reader.readduration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading durations of one book and duration type, as uploaded: its chapters, each with the pages
 * read and the time ranges spent on each page online and offline.
 */
public class ReadDuration4Json implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ReadDurationCreator();

    public String bookId;
    public int durationType;
    public List<ChapterDuration> chapterList;

    public ReadDuration4Json() {
    }

    ReadDuration4Json(Parcel source) {
        this.bookId = source.readString();
        this.durationType = source.readInt();
        this.chapterList = new ArrayList<ChapterDuration>();
        source.readTypedList(this.chapterList, ChapterDuration.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeInt(this.durationType);
        dest.writeTypedList(this.chapterList);
    }

    /**
     * The pages read in one chapter.
     */
    public static class ChapterDuration implements Parcelable {

        public static final Parcelable.Creator CREATOR = new ChapterDurationCreator();

        public String chapterId;
        public List<PageDuration> pageList;

        public ChapterDuration() {
        }

        ChapterDuration(Parcel source) {
            this.chapterId = source.readString();
            this.pageList = new ArrayList<PageDuration>();
            source.readTypedList(this.pageList, PageDuration.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.chapterId);
            dest.writeTypedList(this.pageList);
        }
    }

    /**
     * The time ranges spent on one page, joined as the upload writes them.
     */
    public static class PageDuration implements Parcelable {

        public static final Parcelable.Creator CREATOR = new PageDurationCreator();

        public String pageOrder;
        public String onlineReadTime;
        public String offlineReadTime;

        public PageDuration() {
        }

        PageDuration(Parcel source) {
            this.pageOrder = source.readString();
            this.onlineReadTime = source.readString();
            this.offlineReadTime = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageOrder);
            dest.writeString(this.onlineReadTime);
            dest.writeString(this.offlineReadTime);
        }
    }
}
