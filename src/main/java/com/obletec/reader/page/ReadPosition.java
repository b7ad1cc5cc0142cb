/*
 * Immutable pair of character indexes for one read position: one into the chapter text and one
 * into the laid-out content.
 */
package com.obletec.reader.page;

/**
 * 阅读窗口中一个阅读字符的位置<br/>
 * 即章节文本中字符索引值和章节排版内容中字符索引值配对
 */
public final class ReadPosition {
    /**
     * 创建一个指定字符的阅读位置
     * @param mebOffset 章节文本中字符索引值
     * @param layoutOffset 章节排版内容中字符索引值
     */
    public ReadPosition(final int mebOffset, final int layoutOffset) {
        this.mebOffset = mebOffset;
        this.layoutOffset = layoutOffset;
        new StringBuilder("zxc mebOffset = ").append(mebOffset).append(" layoutOffset = ").append(layoutOffset);
    }

    /**
     * Leaves both indexes at 0.
     */
    public ReadPosition() {
    }

    /**
     * 返回此阅读位置的章节文本中字符索引值
     * @return 返回此阅读位置的章节文本中字符索引值
     */
    public final int getMebOffset() {
        return mebOffset;
    }

    /**
     * 返回此阅读位置的章节排版内容中字符索引值
     * @return 返回此阅读位置的章节排版内容中字符索引值
     */
    public final int getLayoutOffset() {
        return layoutOffset;
    }

    private int mebOffset;
    private int layoutOffset;
}
