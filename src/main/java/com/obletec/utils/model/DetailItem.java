/*
 * Item whose getText returns detailTitle rather than the inherited text, and whose constructor
 * sets the inherited type field to 1.
 */
package com.obletec.utils.model;

public class DetailItem extends BaseItem {
    /** 详细信息标题 **/
    public String detailTitle;
    /** 详细信息子标题 **/
    public String detailSubtitle;
    /** 详细信息链接 **/
    public String detailLink;
    /** 详细信息图片链接 **/
    public String detailImage;
    /** 详细信息简述 **/
    public String detailText;

    public DetailItem() {
        super.type = 1;
    }

    @Override
    public final String getText() {
        return detailTitle;
    }
}
