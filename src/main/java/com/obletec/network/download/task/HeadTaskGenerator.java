/*
 * Builds a SerialDownloadTask for the item as it is, with no database lookup; TaskGenerator uses
 * it for group "1" items that have pictures or related books.
 */
package com.obletec.network.download.task;

import com.obletec.network.download.DownloadTask;
import com.obletec.network.download.SerialDownloadTask;
import com.obletec.utils.database.repository.model.DownloadItem;

public final class HeadTaskGenerator extends TaskGenerator {
    @Override
    public final DownloadTask createTask(DownloadItem download) {
        SerialDownloadTask serial = new SerialDownloadTask();
        serial.setDownloadInfo(download);
        return serial;
    }
}
