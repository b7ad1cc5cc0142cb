package com.obletec.bplusc.share;

import java.io.Serializable;

/**
 * What a share is about, as the share screens receive it in their intent (under the class name):
 * the kind of object, its ids, the share channel and the values the share report carries.
 */
public class ShareParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String shareObj;
    public String objectId;
    public String subObjectId;
    public String rtid;
    public String ppid;
    public String extraId;
    public String bookType;
    public String shareType;
    public String status;
    public String extend;
    public String code;
    public String scene;
    public String imageUrl;
    public String detailType;

    public ShareParams(String type, String shareObj, String objectId, String subObjectId, String rtid,
            String ppid, String extraId, String bookType, String shareType, String status, String extend,
            String code, String scene, String imageUrl) {
        this(type, shareObj, objectId, subObjectId, rtid, ppid, extraId, bookType, shareType, status, extend,
                code, scene, imageUrl, null);
    }

    public ShareParams(String type, String shareObj, String objectId, String subObjectId, String rtid,
            String ppid, String extraId, String bookType, String shareType, String status, String extend,
            String code, String scene, String imageUrl, String detailType) {
        this.type = type;
        this.shareObj = shareObj;
        this.objectId = objectId;
        this.subObjectId = subObjectId;
        this.rtid = rtid;
        this.ppid = ppid;
        this.extraId = extraId;
        this.bookType = bookType;
        this.shareType = shareType;
        this.status = status;
        this.extend = extend;
        this.code = code;
        this.scene = scene;
        this.imageUrl = imageUrl;
        this.detailType = detailType;
    }
}
