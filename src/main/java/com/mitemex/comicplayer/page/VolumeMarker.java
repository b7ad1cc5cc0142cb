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
