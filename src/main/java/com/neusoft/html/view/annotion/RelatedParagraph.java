package com.neusoft.html.view.annotion;

/**
 * The paragraph that a paragraph-note mark belongs to: its book, chapter and the position where
 * the paragraph ends.
 */
public class RelatedParagraph {

    private final String contentId;

    private final String chapterId;

    private final int paraEndPosition;

    public RelatedParagraph(String contentId, String chapterId, int paraEndPosition) {
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.paraEndPosition = paraEndPosition;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public int getParaEndPosition() {
        return this.paraEndPosition;
    }
}
