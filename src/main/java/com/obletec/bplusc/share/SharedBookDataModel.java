/*
 * Holds the book details for a share as a serializable, mutable object: name, chapter, text
 * content, author, large logo and link. All fields are public and set by the constructor.
 * RecommendCallback later replaces content with the recommendation text or a hint. toString labels
 * the fields with m-prefixed names.
 */
package com.obletec.bplusc.share;

import java.io.Serializable;

public class SharedBookDataModel implements Serializable{
    public String bookName;
    public String chapterName;
    public String content;
    public String authorName;
    public String bigLogo;
    public String url;

    public SharedBookDataModel(String bookName, String chapterName, String content,
            String authorName, String bigLogo, String url) {
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.content = content;
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.url = url;
    }

    @Override
    public String toString() {
        return "SharedBookDataModel ["
                + "mBookName="
                + bookName
                + ", mChapterName="
                + chapterName
                + ", mContent="
                + content
                + ", mAuthorName="
                + authorName
                + ", mBigLogo="
                + bigLogo
                + ", mUrl="
                + url
                + "]";
    }
}
