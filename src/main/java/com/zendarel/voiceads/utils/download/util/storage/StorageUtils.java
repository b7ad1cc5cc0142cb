package com.zendarel.voiceads.utils.download.util.storage;

import android.os.Environment;

/**
 * 手机存储信息类
 */
public final class StorageUtils {

    // ************************************外部存储方法

    /**
     * boolean 类型 判断外部手机储存是否可用 <br>
     * return true 可用,否则 false <br>
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
