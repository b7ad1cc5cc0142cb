/*
 * Builds a PlainDownloadTask for the item as it is, with no database lookup; TaskGenerator uses it
 * for group "1" items without pictures, related books or chapters.
 */
package com.obletec.network.download.task;

import com.obletec.network.download.DownloadTask;
import com.obletec.network.download.PlainDownloadTask;
import com.obletec.utils.database.repository.model.DownloadItem;

public final class SingleTaskGenerator extends TaskGenerator {
    @Override
    public final DownloadTask createTask(DownloadItem download) {
        PlainDownloadTask plain = new PlainDownloadTask();
        plain.setDownloadInfo(download);

        return plain;
    }
}
