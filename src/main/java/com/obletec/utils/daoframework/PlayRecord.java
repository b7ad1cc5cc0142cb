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
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
