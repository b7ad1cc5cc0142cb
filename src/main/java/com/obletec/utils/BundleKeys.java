package com.obletec.utils;

/** 阅读记录的键. */
public final class BundleKeys {

    /** 阅读器类名 */
    public static final String READER_CLASS = IntentKeys.READER_TYPE_KEY;

    private BundleKeys() {
    }
}
