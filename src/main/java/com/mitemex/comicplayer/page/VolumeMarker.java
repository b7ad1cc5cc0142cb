package com.mitemex.comicplayer.page;

/**
 * 卷信息标记，可作为卷范围末梢的提示<br>
 */
public final class VolumeMarker extends ComicPage {

    /**
     * 卷名称
     */
    private String volumeName;

    public final String getVolumeName() {
        return volumeName;
    }

    public final void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * 所关联的卷序号
     * Integer.MIN_VALUE为第一个标记，Integer.MAX_VALUE为最后一个标记
     */
    private int volumeNumber;

    public final int getVolumeNumber() {
        return volumeNumber;
    }

    public final void setVolumeNumber(final int volumeNumber) {
        this.volumeNumber = volumeNumber;
    }

    /** 所属作品标识 */
    private String volId;

    public final String getVolId() {
        return volId;
    }

    public final void setVolId(String volId) {
        this.volId = volId;
    }

    /** 作品标识: the loader asks the marker for the book under this name; it is the volId set above. */
    public final String getBookId() {
        return volId;
    }

    /** 标记名称 */
    private String markerId;

    public final String getMarkerId() {
        return markerId;
    }

    public final void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    /**
     * 标记所指的章节标识, or one of the tags "subscribe_prev_chapter" / "subscribe_nextchapter"
     * that the loader checks.
     */
    private String markerTag;

    public final void setMarkerTag(String markerTag) {
        this.markerTag = markerTag;
    }

    /** 章节标识: the loader and the reader read the marker's tag under this name. */
    public final String getChapterId() {
        return markerTag;
    }

    /** 渠道 */
    private int channelId;

    public final int getChannelId() {
        return channelId;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** 业务类型 */
    private int businessType;

    public final int getBusinessType() {
        return businessType;
    }

    public final void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /** 是否还有下一卷 */
    private boolean nextAvailable;

    public final boolean isNextAvailable() {
        return nextAvailable;
    }

    public final void setNextAvailable(boolean nextAvailable) {
        this.nextAvailable = nextAvailable;
    }

    /** 标记在卷内的页位置: 0 for the head, page count + 1 for the tail */
    private int volumePage;

    public final int getVolumePage() {
        return volumePage;
    }

    public final void setVolumePage(int volumePage) {
        this.volumePage = volumePage;
    }

    /** 是否所持有章打头的第一个标记 */
    public final boolean isFirstMarker() {
        // Integer.MIN_VALUE is the sentinel for the first marker.
        return volumeNumber == Integer.MIN_VALUE;
    }

    /** 是否所持有章尾部最后一个标记 */
    public final boolean isLastMarker() {
        return volumeNumber == Integer.MAX_VALUE;
    }

    /** 是否为当前卷之后 */
    public final boolean isAfterOwnVolume() {
        // The first marker (MIN_VALUE) is never after its own volume. The last marker (MAX_VALUE)
        // is after it unless the own index is also MAX_VALUE.
        return volumeNumber > getOwnVolIndex();
    }
}
