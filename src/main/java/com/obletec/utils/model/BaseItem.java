/*
 * Holds one list entry's display data (label, caption, icon, level, rank, the enabled and visible
 * flags) on top of the type and info kept by ChapterItemBase. The two-argument constructor also
 * copies info into identifier, which getIdentifier returns. With the no-argument constructor,
 * identifier stays null until setIdentifier is called.
 */
package com.obletec.utils.model;

public class BaseItem extends ChapterItemBase {
    private int rank;
    /**
     * Separate from getType, which comes from the superclass; it stays 0 unless setTypeCode is
     * called.
     */
    private int typeCode = 0;
    private String identifier;
    private String label;
    private String caption;

    private String icon;
    private int level;
    /**
     * Both flags start false, so a new item reads as disabled and hidden until they are set.
     */
    private boolean enabled;
    private boolean visible;

    /**
     * getText returns this field here, but DetailItem overrides getText to return its detailTitle
     * instead.
     */
    public String text;
    public String image;
    public String link;

    /** In a chapter list, the ids of the chapters before and after this one (set by the reader). */
    public String prevChapterId;
    public String nextChapterId;



    public BaseItem()
    {
        super();
    }

    public BaseItem(int type, String info)
    {
        super(type, info);
        this.identifier = info;
    }

    public final String getLabel() {
        return label;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setLabel(String v)
    {
        this.label = v;
    }

    @Override
    public String getText()
    {
        return this.text;
    }

    /**
     * 获取数据标识
     *
     * @return 数据标识
     */
    @Override
    public final String getIdentifier()
    {
        return this.identifier;
    }

    public final int getLevel() {
        return level;
    }

    public final String getIcon()
    {
        return icon;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean enable)
    {
        this.enabled = enable;
    }

    public final void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    /**
     * Final, so subclasses such as DetailItem can't change how the type is read; it only passes
     * the superclass value through.
     */
    @Override
    public final int getType() {
        return super.getType();
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getRank() {
        return this.rank;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
