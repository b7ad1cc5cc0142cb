/*
 * Holds up to four addresses for one image (full, thumbnail, large, small), read from an imageInfo
 * XML element by the Simple XML framework. Each address comes from a child element named a, b, c
 * or d. All of them are optional, so a missing child leaves its field null.
 */
package com.obletec.utils.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip child elements that this class does not map, instead of
 * failing the read.
 */
@Root(name = "imageInfo", strict = false)
public final class ImageInfo {
    /** 图片地址 **/
    @Element(name = "a", required = false)
    private String imageUrl;
    /** 缩略图地址 **/
    @Element(name = "b", required = false)
    private String thumbUrl;
    /** 大尺寸图片地址 **/
    @Element(name = "c", required = false)
    private String largeUrl;
    /** 小尺寸图片地址 **/
    @Element(name = "d", required = false)
    private String smallUrl;

    /**
     * Simple XML needs this no-argument constructor to create the object before it fills the
     * annotated fields.
     */
    public ImageInfo() {
    }

    /**
     * 设置图片地址
     *
     * @param imagesUrl 图片地址
     */
    public final void setImageUrl(String imagesUrl) {
        this.imageUrl = imagesUrl;
    }

    /**
     * 获取缩略图地址
     *
     * @return 缩略图地址
     */
    public final String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * 设置缩略图地址
     *
     * @param thumbUrl 缩略图地址
     */
    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * 获取大尺寸图片地址
     *
     * @return 大尺寸图片地址
     */
    public final String getLargeUrl() {
        return largeUrl;
    }

    /**
     * 设置大尺寸图片地址
     *
     * @param largeUrl 大尺寸图片地址
     */
    public final void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    /**
     * 获取小尺寸图片地址
     *
     * @return 小尺寸图片地址
     */
    public final String getSmallUrl() {
        return smallUrl;
    }

    /**
     * 设置小尺寸图片地址
     *
     * @param smallUrl 小尺寸图片地址
     */
    public final void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

}
