package com.obletec.bplusc.share;

/**
 * What a web page shares: title, text, picture and link; the fields of SharedBookDataModel.
 */
public class ShareTarget extends SharedBookDataModel {

    private static final long serialVersionUID = 1L;

    public ShareTarget(String title, String chapterName, String content, String authorName, String bigLogo,
            String url) {
        super(title, chapterName, content, authorName, bigLogo, url);
    }
}
