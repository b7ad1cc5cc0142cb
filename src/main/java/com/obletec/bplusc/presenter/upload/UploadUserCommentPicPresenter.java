/*
 * Uploads a user comment with pictures in one multipart/form-data POST. The first part is an XML
 * request holding the ids, the HTML-escaped commentary and the fixed contentType and isCommentType
 * values, followed by one part per picture file. setRequestParams must run before the body is
 * built, and the boundary in addCustomHeaders must match the delimiters that
 * getPostByteArrayEntity writes.
 */
package com.obletec.bplusc.presenter.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.comment.model.CommentAttachment;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class UploadUserCommentPicPresenter extends XmlPresenter {
    private String identityId;
    private String pageId;
    private List<CommentAttachment> pictures;
    /**
     * Set only here and written into the XML unchanged.
     */
    private String contentType = "6";
    private String commentary ;
    private String isCommentType = "0";

    public UploadUserCommentPicPresenter(RequestCallback requestCallback) {
        super(172, requestCallback, null);
    }

    @Override
    public final String getReqName() {
        return "uploadUserCommentPic";
    }

    @Override
    public final Object getParamsBody() {
        return null;
    }

    @Override
    public final void setRequestParams(Bundle fields) {
        // Needs a non-null Bundle; a missing key leaves its field null.
        this.identityId = fields.getString("identityId");
        this.pageId = fields.getString("pageId");
        this.commentary = fields.getString("commentary");

        List<String> picturePathList = fields.getStringArrayList("filePathList");
        if (picturePathList != null) {
            // Each call builds a new list with one attachment per path, in order, replacing any
            // earlier pictures.
            this.pictures = new ArrayList();
            for (int i = 0; i < picturePathList.size(); i++) {
                this.pictures.add(new CommentAttachment(new File(picturePathList.get(i))));
            }
        }
    }

    @Override
    public final void addCustomHeaders() {
        // Parent headers come first, then the multipart Content-Type carrying the boundary.
        super.addCustomHeaders();
        this.mHeaders.put("Content-Type", "multipart/form-data; boundary=OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp");
    }

    // Multipart body: the XML request part, then one part per picture file.
    @Override
    public final byte[] getPostByteArrayEntity() {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // A CRLF comes before the first delimiter line.
            bos.write("\r\n".getBytes());
            // htmlEncode escapes characters such as <, > and & so the comment cannot break the
            // XML, turning a<b into a&lt;b. srcBookReviewId stays empty, and two CRLFs close the
            // part.
            bos.write(new StringBuilder().append("--").append("OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp")
                    .append("\r\n").append("Content-Disposition: form-data; name=\"lat\"\r\n")
                    .append("Content-Type: text/plain; charset=UTF-8\r\n")
                    .append("Content-Transfer-Encoding: 8bit\r\n").append("\r\n")
                    .append(new StringBuilder().append("<Request>").append("<UploadUserCommentPicReq>")
                    .append("<identityId>").append(this.identityId).append("</identityId>")
                    .append("<pageId>").append(this.pageId).append("</pageId>")
                    .append("<contentType>").append(this.contentType).append("</contentType>")
                    .append("<commentary>")
                    .append(this.commentary == null ? null : TextUtils.htmlEncode(this.commentary))
                    .append("</commentary>")
                    .append("<isCommentType>").append(this.isCommentType).append("</isCommentType>")
                    .append("<srcBookReviewId>").append("</srcBookReviewId>")
                    .append("</UploadUserCommentPicReq>").append("</Request>")).append("\r\n")
                    .append("\r\n").toString().getBytes());

            for (int i = 0; i < this.pictures.size(); i++) {
                CommentAttachment attachment = (CommentAttachment) this.pictures.get(i);
                // An attachment with no file writes nothing, not even a delimiter.
                if (attachment.getFile() != null) {
                    bos.write(new StringBuffer().append("--OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp")
                            .append("\r\n").toString().getBytes());
                    // The part headers take the field and file names from the attachment and the
                    // content type and transfer encoding from CommentAttachment, ending with a
                    // blank line.
                    bos.write(new StringBuffer()
                            .append("Content-Disposition: form-data;name=\"" + attachment.getFieldName() + "\";filename=\"" + attachment.getFileName() + "\"\r\n")
                            .append("Content-Type: " + CommentAttachment.getContentType() + "\r\n")
                            .append("Content-Transfer-Encoding: " + CommentAttachment.getTransferEncoding() + "\r\n\r\n")
                            .toString().getBytes());
                    Integer.valueOf(i);
                    InputStream in = new FileInputStream(attachment.getFile());

                    byte[] buffer = new byte[1024];
                    // Reads 1024 bytes at a time until read returns -1, so a 3000-byte file is
                    // copied as 1024, 1024 and 952 bytes.
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        bos.write(buffer, 0, len);
                    }
                    in.close();
                    // A CRLF separates the file's bytes from the next delimiter.
                    bos.write("\r\n".getBytes());
                }
            }

            // The trailing "--" marks the end of the body.
            bos.write(new StringBuffer().append("--OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp")
                    .append("--").append("\r\n").toString().getBytes());

            // The array is copied out before close, so it is returned even if close throws.
            byte[] bytes = bos.toByteArray();

            try {
                bos.close();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
                return bytes;
            }

        } catch (Exception e2) {
            // Any exception, for instance an unreadable picture file, discards the partial body
            // and yields null.
            e2.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th2) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            // Other throwables are rethrown once the stream is closed.
            throw th2;
        }
    }
}
