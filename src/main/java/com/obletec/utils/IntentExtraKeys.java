package com.obletec.utils;

/**
 * 分享页面之间传递的 Intent extra 的键 (与 IntentKeys 相同). 同一项内容的各个名字取同一个键.
 */
public final class IntentExtraKeys {

    public static final String BOOK_NAME = IntentKeys.bookNameKey;
    public static final String EXTRA_BOOK_NAME = BOOK_NAME;
    public static final String BIG_LOGO = IntentKeys.bigLogoKey;
    public static final String EXTRA_BIG_LOGO = BIG_LOGO;
    public static final String CONTENT = IntentKeys.contentKey;
    public static final String EXTRA_CONTENT = CONTENT;
    public static final String SHARE_CONTENT = CONTENT;
    public static final String SHARE_OBJ = IntentKeys.shareObjKey;
    public static final String EXTRA_SHARE_OBJ = SHARE_OBJ;
    /** The share object as the web pages' share calls send it (contentType, the same key as shareObj). */
    public static final String SHARE_TYPE = IntentKeys.contentTypeKey;
    public static final String TYPE = IntentKeys.typeKey;
    public static final String EXTRA_OBJ_TYPE = TYPE;
    /** 资源类型编号 */
    public static final String RTID = IntentKeys.rtidKey;
    public static final String RT_ID = RTID;
    public static final String EXTRA_RT_ID = RTID;
    public static final String RESOURCE_TYPE_ID = RTID;
    /** 产品包编号 */
    public static final String PPID = IntentKeys.ppidKey;
    public static final String PP_ID = PPID;
    public static final String EXTRA_PP_ID = PPID;
    public static final String PRODUCT_PACKAGE_ID = PPID;
    public static final String STD = IntentKeys.stdKey;
    public static final String STD_ID = STD;
    public static final String STANDARD = STD;
    public static final String STATUS = IntentKeys.statusKey;
    public static final String EXTRA_STATUS = STATUS;
    public static final String CODE = IntentKeys.codeKey;
    public static final String EXTRA_CODE = CODE;
    public static final String EXTEND = IntentKeys.extendKey;
    public static final String EXTRA_EXTEND = EXTEND;
    public static final String SHARE_URL = IntentKeys.urlKey;
    public static final String EXTRA_SHARE_URL = SHARE_URL;
    public static final String EXTRA_ID = "extraId";
    public static final String EXTRA_EXTRA_ID = EXTRA_ID;
    public static final String EXTRA_IMG_URL = IntentKeys.imgUrlKey;
    public static final String SHORT_LINK = "shortLink";
    public static final String TRANSFER_URL = "transferUrl";
    public static final String IS_FROM_WEB = "fromWeb";
    public static final String SHARE_FROM_WEB = IS_FROM_WEB;
    public static final String NOTIFY_WEB_PAGE = "notifyWebPage";
    public static final String SHARE_PAYLOAD = "sharePayload";
    /** A page's share: the SMS screen hands it on to the sending service, which reads it under fromBplusKey. */
    public static final String FROM_SELECTION = IntentKeys.fromBplusKey;
    /** 从阅读器分享 */
    public static final String EXTRA_FROM_READER = IntentKeys.fromBplusKey;
    /** 从分享对话框分享 */
    public static final String EXTRA_FROM_SHARE = IntentKeys.fromCKey;
    /** 分享来源 */
    public static final String SOURCE_TAG = "source";

    private IntentExtraKeys() {
    }
}
