package com.obletec.comment.model;

import java.io.File;

/**
 * A picture attached to a comment, as the upload presenters write it into a multipart body: the
 * file, the form field it goes under and its name.
 */
public class CommentAttachment {

    private static final String FIELD_NAME = "file";

    private final File file;

    public CommentAttachment(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFieldName() {
        return FIELD_NAME;
    }

    public String getFileName() {
        return file == null ? null : file.getName();
    }

    public static String getContentType() {
        return "application/octet-stream";
    }

    public static String getTransferEncoding() {
        return "binary";
    }
}
