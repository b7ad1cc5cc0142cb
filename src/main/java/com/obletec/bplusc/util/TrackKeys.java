package com.obletec.bplusc.util;

import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.IntentKeys;

/**
 * Intent extras of the share screens that the web pages open, under the names that the share
 * screens read them by (IntentExtraKeys).
 */
public final class TrackKeys {

    private TrackKeys() {
    }

    public static final String IS_FROM_WEB = IntentExtraKeys.IS_FROM_WEB;
    public static final String TITLE = IntentExtraKeys.EXTRA_BOOK_NAME;
    public static final String URL = IntentExtraKeys.EXTRA_SHARE_URL;
    public static final String BIG_LOGO = IntentExtraKeys.EXTRA_BIG_LOGO;
    public static final String DESCRIPTION = IntentExtraKeys.EXTRA_CONTENT;
    public static final String CONTENT_TYPE = IntentExtraKeys.EXTRA_OBJ_TYPE;
    public static final String BOOK_TYPE = IntentExtraKeys.EXTRA_STATUS;
    public static final String READ_ID = IntentExtraKeys.EXTRA_RT_ID;
    public static final String PRODUCT_ID = IntentExtraKeys.EXTRA_PP_ID;
    public static final String ARTIST_ID = IntentExtraKeys.STD;
    public static final String EXTEND = IntentExtraKeys.EXTRA_EXTEND;
    public static final String CODE = IntentExtraKeys.EXTRA_CODE;
    public static final String IMG_URL = IntentExtraKeys.EXTRA_IMG_URL;
    public static final String READER_TYPE = IntentKeys.READER_TYPE_KEY;
}
