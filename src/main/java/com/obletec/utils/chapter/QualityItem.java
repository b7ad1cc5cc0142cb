package com.obletec.utils.chapter;

/**
 * 有声书一章的一种音质: 码率和它的播放地址.
 */
public class QualityItem {

    /** 码率 (数字) */
    public String rate;

    /** 这种音质的播放地址 */
    public String url;

    public QualityItem() {
    }
}
