/*
 * Holds one share-feedback record: the channel code, the shared object, its type, a product ID and
 * a creation timestamp. The constructor stores the inputs as given, except the channel, which goes
 * through parseShareChannel, and then stamps the current time. The getters and toString only read
 * these fields, and no code after the constructor reassigns them.
 */
package com.obletec.bplusc.share;

import com.neusoft.track.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackShareDataModel {

    private final static String TAG = FeedbackShareDataModel.class.getSimpleName();
    private String timeStamp;
    /**
     * 分享渠道
     * 10-QQ好友
     * 11-QQ空间
     */
    private String shareChannel;
    /**
     * 分享对象
     */
    private String shareObject;

    /**
     * 对象类型
     */
    private String objectType;

    /** 产品ID */
    private String productId;

    public FeedbackShareDataModel(String shareChanel, String shareObj, String objectType,
            String produceId) {
        shareObject = shareObj;
        this.objectType = objectType;
        this.productId = produceId;
        // parseShareChannel also writes this field itself, so while the constructor runs, its
        // default branch returns the field's still-null value.
        shareChannel = parseShareChannel(shareChanel);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The timestamp is fixed once, at construction, as 17 digits down to the millisecond.
        timeStamp = dateFormat.format(new Date());
    }

    /**
     * Maps the raw channel to the reported code: "5" becomes "10" (QQ friend) and "6" becomes "11"
     * (QQ space). Any other number returns the field's current value, which is null when called
     * from the constructor. Non-numeric or null input prints the stack trace and returns null,
     * because Integer.valueOf throws NumberFormatException for both.
     */
    private String parseShareChannel(String share) {
        int shareChanel = -1;
        try {
            shareChanel = Integer.valueOf(share);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return null;
        }
        Logger.debug(TAG, "getShareChanel---->share:" + shareChanel);
        switch (shareChanel) {
            case 5:
                shareChannel = "10";
                break;
            case 6:
                shareChannel = "11";
                break;
            default:
                break;
        }
        return shareChannel;
    }

    public final String getShareChannel() {
        return shareChannel;
    }

    public final String getShareObject() {
        return shareObject;
    }

    public final String getObjectType() {
        return objectType;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "FeedbackShareDataModel ["
                + "mTimeStamp="
                + timeStamp
                + ", mShareChanel="
                + shareChannel
                + ", mShareObj="
                + shareObject
                + ", mObjectType="
                + objectType
                + ", mProduceId="
                + productId
                + "]";
    }
}
