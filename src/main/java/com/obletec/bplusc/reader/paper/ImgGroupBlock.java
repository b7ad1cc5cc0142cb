package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * Image group whose members stay in insertion order in imgGroup, which starts empty and is never
 * null.
 */
public final class  ImgGroupBlock extends ContentBlock {

    ArrayList<ImgBlock> imgGroup = new ArrayList<ImgBlock>();
    private String groupImgNum;
    private String imgSrc;
    private String imgAlt;
    private String imgGroupSource;


    /**
     * Appends without checks, so null or duplicate blocks are stored as given.
     */
    public final void addImgBlock(ImgBlock block) {
        imgGroup.add(block);
    }


    /**
     * @return the groupimgnum
     */
    public final String getGroupImgNum() {
        return groupImgNum;
    }


    /**
     * @param groupimgnum the groupimgnum to set
     */
    public final void setGroupImgNum(String groupimgnum) {
        // Stored as given and never compared with the size of imgGroup.
        groupImgNum = groupimgnum;
    }


    /**
     * @param imgSrc the imgSrc to set
     */
    public final void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    /**
     * @return the imgAlt
     */
    public final String getImgAlt() {
        return imgAlt;
    }


    /**
     * @param imgAlt the imgAlt to set
     */
    public final void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    /**
     * @param imgGroupSource
     *            the imgGroupSource to set
     */
    public final void setImgGroupSource(String imgGroupSource) {
        this.imgGroupSource = imgGroupSource;
    }

    @Override public final String toString() {
        return "ImgGroupBlock [imgGroup=" + imgGroup + ", groupimgnum=" + groupImgNum + ", imgSrc=" + imgSrc
                + ", imgAlt=" + imgAlt + ", imgGroupSource=" + imgGroupSource + ", orderNum=" + orderNum
                + ", bodyTag=" + bodyTag + "]";
    }

}
