/*
 * Uploads comment pictures in one multipart/form-data POST. setRequestParams must run first: it
 * stores the identity and page ids and turns each path in filePathList into a CommentAttachment.
 * addCustomHeaders announces the boundary that getPostByteArrayEntity writes between the XML
 * request part and each file's bytes, so both copies of that string must stay identical.
 */
package com.obletec.bplusc.presenter.upload;

import android.os.Bundle;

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

public final class UploadCommentPicPresenter extends XmlPresenter {
    private String identityId;
    private String pageId;
    /**
     * Rebuilt by each setRequestParams call, with one attachment per path, in list order.
     */
    private List<CommentAttachment> pictures;

    public UploadCommentPicPresenter(RequestCallback requestCallback, Class<?> responseClass) {
        super(172, requestCallback, responseClass);
    }

    @Override
    public final String getReqName() {
        return "uploadCommentPicForMiguCitic";
    }

    @Override
    public final Object getParamsBody() {
        return null;
    }

    @Override
    public final void setRequestParams(Bundle fields) {
        // The Bundle must not be null here, and a missing key leaves that id null.
        this.identityId = fields.getString("identityId");
        this.pageId = fields.getString("pageId");
        List<String> picturePathList = fields.getStringArrayList("filePathList");
        if (picturePathList != null) {
            this.pictures = new ArrayList();
            for (int i = 0; i < picturePathList.size(); i++) {
                this.pictures.add(new CommentAttachment(new File(picturePathList.get(i))));
            }
        }
    }

    @Override
    public final void addCustomHeaders() {
        // The parent's headers are added first, then the multipart type carrying the body's
        // boundary.
        super.addCustomHeaders();
        this.mHeaders.put("Content-Type", "multipart/form-data; boundary=OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp");
    }

    // Multipart body: the XML request part, then one part per picture file.
    @Override
    public final byte[] getPostByteArrayEntity() {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bos.write("\r\n".getBytes());
            // The XML part carries identityId and pageId and leaves the other elements empty; two
            // CRLFs end it before the next delimiter.
            bos.write(new StringBuilder().append("--").append("OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp").append("\r\n").append("Content-Disposition: form-data; name=\"lat\"\r\n").append("Content-Type: text/plain; charset=UTF-8\r\n").append("Content-Transfer-Encoding: 8bit\r\n").append("\r\n").append(new StringBuilder().append("<Request>").append("<UploadCommentPicReq>").append("<identityId>").append(this.identityId).append("</identityId>").append("<pageId>").append(this.pageId).append("</pageId>").append("<contentType>").append("</contentType>").append("<commentary>").append("</commentary>").append("<isCommentType>").append("</isCommentType>").append("<srcBookReviewId>").append("</srcBookReviewId>").append("</UploadCommentPicReq>").append("</Request>")).append("\r\n").append("\r\n").toString().getBytes());
            for (int i = 0; i < this.pictures.size(); i++) {
                CommentAttachment attachment = (CommentAttachment) this.pictures.get(i);
                // An attachment without a file is skipped, so no delimiter is written for it.
                if (attachment.getFile() != null) {
                    bos.write(new StringBuffer().append("--OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp").append("\r\n").toString().getBytes());
                    // The field and file names come from the attachment, the content type and
                    // transfer encoding come from CommentAttachment, and a blank line ends the
                    // headers.
                    bos.write(new StringBuffer().append("Content-Disposition: form-data;name=\"" + attachment.getFieldName() + "\";filename=\"" + attachment.getFileName() + "\"\r\n").append("Content-Type: " + CommentAttachment.getContentType() + "\r\n").append("Content-Transfer-Encoding: " + CommentAttachment.getTransferEncoding() + "\r\n\r\n").toString().getBytes());
                    Integer.valueOf(i);
                    InputStream in = new FileInputStream(attachment.getFile());
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte reads until read returns -1, so a 2500-byte file goes
                    // over as 1024, 1024 and 452 bytes.
                    while (true) {
                        int len = in.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        bos.write(buffer, 0, len);
                    }
                    in.close();
                    bos.write("\r\n".getBytes());
                }
            }
            // The trailing "--" on this delimiter ends the multipart body.
            bos.write(new StringBuffer().append("--OCqxMF6-JxtxoMDHmoG5W5eY9MGRsTBp").append("--").append("\r\n").toString().getBytes());
            byte[] bytes = bos.toByteArray();
            try {
                // The bytes were copied out first, so they are returned even if close throws.
                bos.close();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
                return bytes;
            }
        } catch (Exception e2) {
            // Any exception, such as an unreadable picture, drops the partial body and returns
            // null.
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
            // Other throwables propagate after the stream is closed.
            throw th2;
        }
    }
}
