/*
 * Task whose start and resume both dispatch the plain start action with the item as held, without
 * re-reading the database.
 */
package com.obletec.network.download;

import com.obletec.utils.DownloadTypes;

/**
 * 下载对象实例，具体处理请参考其继承父类对象
 *
 */
public final class PlainDownloadTask extends DownloadTask {
    /** 开始下载. */
    @Override
    public void start() {
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START;
        this.dispatch();
    }

    /** 继续下载. */
    @Override
    public void resume() {
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START;
        this.dispatch();
    }
}
