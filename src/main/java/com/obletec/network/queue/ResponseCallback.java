package com.obletec.network.queue;

import android.os.Bundle;

/**
 * 下载结果回调
 */
public abstract class ResponseCallback {

    /**
     * 参数resultData里包括：
     * download downloadContent对象
     * bytes byte[]
     * downloadSize 文件下载大小（fileTotal）
     * image_uri 下载url
     * image_path 保存目录
     * Range
     * <p>
     * resultCode
     * 0: 完成、暂停、进度
     * -1: 失败
     *
     * @param resultCode
     * @param resultData
     */
    public abstract void onResult(String resultCode, Bundle resultData);

    /**
     * Receives the raw HTTP status of every response that passed the fail check in DownloadTask;
     * the default does nothing.
     */
    public void onStatus(int code){
        // NOOP or override
    };

}
