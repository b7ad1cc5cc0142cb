package com.obletec.bplusc.share;

import java.io.Serializable;

/**
 * A book to share: its name, the text, its cover and the link to it.
 */
public class ShareBookInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bookName;
    public String content;
    public String imageUrl;
    public String shareUrl;

    public ShareBookInfo(String bookName, String content, String imageUrl, String shareUrl) {
        this.bookName = bookName;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
    }
}
