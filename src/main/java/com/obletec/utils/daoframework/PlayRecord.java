package com.obletec.utils.daoframework;

/**
 * 播放记录 (video 表) 的一行.
 */
public class PlayRecord {

    /** VIDEO_ID */
    public String videoId;
    /** VIDEO_TIME */
    public Long videoTime;

    public PlayRecord() {
    }

    public PlayRecord(String videoId, Long videoTime) {
        this.videoId = videoId;
        this.videoTime = videoTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Long videoTime) {
        this.videoTime = videoTime;
    }

    /** 播放的地址 (即 videoId). */
    public void setUrl(String url) {
        this.videoId = url;
    }

    /** 播放到的位置 (即 videoTime). */
    public void setPosition(Long position) {
        this.videoTime = position;
    }

    /** 播放到的位置, 没有时为 0. */
    public long getPosition() {
        return videoTime == null ? 0L : videoTime.longValue();
    }
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
