package com.obletec.bplusc.presenter.download;

import android.os.Bundle;

import com.obletec.bplusc.presenter.chapter.DownloadContentPresenter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.net.RequestCallback;

/**
 * The "downloadContent" request of the download controller (a whole content, or a preset book
 * with "isPresetBook"): the controller passes the item as ApkDownloadData, which is sent as the
 * request's DownloadItem (content, catalog and chapter ids).
 */
public class DownloadPresenter extends DownloadContentPresenter {

    public DownloadPresenter(RequestCallback callback) {
        super(callback);
    }

    @Override
    public void setRequestParams(Bundle params) {
        Object data = params.getSerializable("downloadData");
        if (data instanceof ApkDownloadData) {
            params.putSerializable("downloadData", toItem((ApkDownloadData) data));
        }
        super.setRequestParams(params);
    }

    private static DownloadItem toItem(ApkDownloadData data) {
        DownloadItem item = new DownloadItem();
        item.name = data.contentId;
        item.bookNumber = data.catalogId;
        item.groupId = data.contentType;
        item.keyword = data.chapterId;
        item.chapterId = data.chapterId;
        item.localId = data.contentName;
        item.sortKey = data.chapterName;
        return item;
    }
}
