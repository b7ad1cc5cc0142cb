/*
 * Serializable value carried in share intents, holding a book id, source, share type and picture
 * path; the constructor also sets enabled and visible to true.
 */
package com.obletec.bplusc.reader.book.picshare;

import java.io.Serializable;

public class PicShareInfo2 implements Serializable {
    public String bookId;
    public String source;
    public boolean enabled;
    public boolean visible;
    public int shareType = -1;
    public String picPath = "";

    public PicShareInfo2(String bookId, String source, int shareType, String picPath) {
        this.bookId = bookId;
        this.source = source;
        this.enabled = true;
        this.visible = true;
        this.shareType = shareType;
        this.picPath = picPath;
    }
}
