package com.obletec.utils;

/** The share intent keys (IntentKeys) under the name some callers use. */
public final class KEY {

    public static final String bookNameKey = IntentKeys.bookNameKey;
    public static final String bigLogoKey = IntentKeys.bigLogoKey;
    public static final String contentKey = IntentKeys.contentKey;
    public static final String shareObjKey = IntentKeys.shareObjKey;
    public static final String rtidKey = IntentKeys.rtidKey;
    public static final String ppidKey = IntentKeys.ppidKey;
    public static final String stdKey = IntentKeys.stdKey;
    public static final String typeKey = IntentKeys.typeKey;
    public static final String urlKey = IntentKeys.urlKey;
    public static final String statusKey = IntentKeys.statusKey;
    public static final String extendKey = IntentKeys.extendKey;
    public static final String codeKey = IntentKeys.codeKey;
    public static final String fromBplusKey = IntentKeys.fromBplusKey;
    public static final String fromCKey = IntentKeys.fromCKey;

    private KEY() {
    }
}
