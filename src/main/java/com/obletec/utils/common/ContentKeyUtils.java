package com.obletec.utils.common;

import com.obletec.utils.crypto.CryptoUtil;

/** 书名等内容的存储键: 内容的 MD5. */
public final class ContentKeyUtils {

    private ContentKeyUtils() {
    }

    /** 保留给需要先准备的调用方; 计算键不需要准备 */
    public static void init() {
    }

    public static String encode(String content) {
        return content == null ? null : CryptoUtil.md5Hex(content);
    }
}
