/*
 * Task for downloading a set of fascicles, where setFascicleList and setContentId must be called
 * before start. start attaches the list to the item, stamps the content Id on each fascicle,
 * records the summed size in path and dispatches the fascicle start action. resume dispatches the
 * same action without recomputing anything.
 */
package com.obletec.network.download;

import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.FascicleInfo;

import java.util.List;

/**
 * 分册下载类，落实分册下载接口
 *
 */
public final class FascicleDownloadTask extends DownloadTask {
    /** 分册信息列表. */
    private List<FascicleInfo> fascicles;
    /** contentId2. */
    private String contentId2;

    /** 开始. */
    @Override
    public void start() {
        try {
            chapterInfo.fascicleList = fascicles;

            // Sizes are summed as longs and null or empty ones are skipped, e.g. "100", "" and
            // "250" give a path of "350".
            long totalSize = 0;

            String[] keywordList = new String[fascicles.size()];
            for (int i = 0; i < fascicles.size(); i++) {
                FascicleInfo fascicle = fascicles.get(i);
                keywordList[i] = fascicle.keyword;
                String size = fascicle.size;
                fascicle.contentId = contentId2;

                if (size != null && !"".equals(size)) {
                    totalSize = totalSize + Long.parseLong(size);
                }
            }
            // 记录下载分册的总大小
            chapterInfo.path = String.valueOf(totalSize);

            downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START_FASCICLE;
            this.dispatch();
        } catch (Exception e) {
            // A null list or a non-numeric size ends here, with earlier fields possibly already
            // changed, and nothing is dispatched.
            e.printStackTrace();
        }
    }

    /**
     * 设置内容id，用于写分册
     * @param contid 内容id
     */
    public void setContentId(final String contid) {
        this.contentId2 = contid;
    }

    /**
     * 设置分册列表
     * @param list 分册列表
     */
    public void setFascicleList(final List<FascicleInfo> list) {
        this.fascicles = list;
    }

    /** 恢复任务在分册下载类. */
    @Override
    public void resume() {
        downloadType = DownloadTypes.DownloadAction.DOWNLOAD_START_FASCICLE;
        this.dispatch();
    }
}
