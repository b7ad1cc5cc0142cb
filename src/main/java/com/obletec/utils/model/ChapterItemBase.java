package com.obletec.utils.model;

/**
 * 目录中的一项: 类型和附带的信息 (章节编号等).
 */
public class ChapterItemBase {

    /** 项的类型 */
    protected int type;

    /** 附带的信息, 章节项为章节编号 */
    protected String info;

    /**
     * An item made without a type is a chapter row (type 3): the chapter list parsers make their
     * rows so, and every chapter list reads them as 3 (2 is a volume header, 1 a DetailItem).
     */
    public ChapterItemBase() {
        this.type = 3;
    }

    public ChapterItemBase(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public String getChapterId() {
        return info;
    }

    public String getId() {
        return info;
    }

    public String getIdentifier() {
        return info;
    }

    /** 项的文字: 卷标题行 (类型 2) 为卷名. */
    public String getText() {
        return info;
    }
}
