package com.obletec.bplusc.reader.book.picshare;

/**
 * The picture share that a share screen (WeChat, QQ, Weibo, Fetion) receives as an Intent extra
 * keyed by this class's name. The share screens read the shared book as shareObj of type objType
 * "1", the target as shareScene or shareType, the saved picture as imageName, and the flags
 * valid, fromPicShare, isPicShare and isImageShare, all set from the picture share it was made
 * from.
 */
public class PicShareData extends PicShareInfo2 {
    public boolean valid;
    public String shareObj;
    public String objType;
    public int shareScene;
    public String imageName;
    public boolean fromPicShare;
    public boolean isPicShare;
    public boolean isImageShare;

    public PicShareData(String bookId, String source, int shareType, String picPath) {
        super(bookId, source, shareType, picPath);
        this.valid = enabled;
        this.shareObj = bookId;
        this.objType = source;
        this.shareScene = shareType;
        this.imageName = picPath;
        this.fromPicShare = visible;
        this.isPicShare = visible;
        this.isImageShare = visible;
    }
}
