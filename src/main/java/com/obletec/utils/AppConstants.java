package com.obletec.utils;

/**
 * 日志, 错误和服务事件码的前缀与基数 (取自 ReturnCodes), 以及阅读记录的键.
 */
public final class AppConstants {

    public static final String LOG_PREFIX = ReturnCodes.LOG_PREFIX;
    public static final String LOG_KEY_PREFIX = ReturnCodes.LOG_PREFIX;
    public static final String LOG_ID_PREFIX = ReturnCodes.LOG_PREFIX;
    public static final String trackCodePrefix = ReturnCodes.LOG_PREFIX;
    public static final String ERROR_CODE_PREFIX = ReturnCodes.ERROR_PREFIX;
    public static final String errorPrefix = ReturnCodes.ERROR_PREFIX;
    public static final String TAG_PREFIX = ReturnCodes.CODE_PREFIX;
    public static final String REQUEST_LOG_SDK_PAY = ReturnCodes.CODE_PREFIX;
    public static final int LOGIN_CODE_BASE = ReturnCodes.LOGIN_BASE;
    public static final int LOG_ID_REGISTER_OFFSET = ReturnCodes.LOGIN_BASE;
    public static final int LOG_KEY_BASE = ReturnCodes.rangeStart1;
    public static final int LOG_ID_BASE = ReturnCodes.rangeStart1;
    public static final int trackCodeBase = ReturnCodes.rangeStart1;
    public static final int ERROR_CODE_BASE = ReturnCodes.rangeStart1;
    public static final int errorBase = ReturnCodes.rangeStart1;
    public static final int TAG_INDEX = ReturnCodes.rangeStart2;
    public static final int DEBUG_OFF = ReturnCodes.rangeStart2;

    /** 阅读记录中阅读器类名的键 */
    public static final String READER_NAME = IntentKeys.READER_TYPE_KEY;

    /** 服务事件码的前缀与基数 */
    public static final String BASE_URL = ReturnCodes.LOG_PREFIX;
    public static final int SERVICE_ID_BASE = ReturnCodes.rangeStart1;

    private AppConstants() {
    }
}
