package com.obletec.utils.db;

import com.obletec.utils.daoframework.PlayRecord;
import com.obletec.utils.database.framework.entity.KeyValueRow;
import com.obletec.utils.database.repository.VideoRepository;

/**
 * 视频的播放记录 (video 表): 以播放地址为键, 记下播放到的位置.
 */
public final class PlayRecordStore {

    private static PlayRecordStore instance;

    private PlayRecordStore() {
    }

    public static synchronized PlayRecordStore getInstance() {
        if (instance == null) {
            instance = new PlayRecordStore();
        }
        return instance;
    }

    public boolean contains(String url) {
        return VideoRepository.getInstance().exists(url);
    }

    /** 地址的播放记录, 没有时为 null. */
    public PlayRecord get(String url) {
        KeyValueRow row = VideoRepository.getInstance().findByKey(url);
        return row == null ? null : new PlayRecord(row.getKey(), row.getValue());
    }

    public void insert(PlayRecord record) {
        VideoRepository.getInstance().insert(new KeyValueRow(record.getVideoId(), record.getVideoTime()));
    }

    public void update(PlayRecord record) {
        VideoRepository.getInstance().update(new KeyValueRow(record.getVideoId(), record.getVideoTime()));
    }

    public void delete(String url) {
        VideoRepository.getInstance().deleteByKey(url);
    }
}
