package com.renvilia.reader.ui.content;

/** RankComment: the values that its parser sets and its screens read. */
public class RankComment {
    private String commentID;
    private String fromUser;
    private String content;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
