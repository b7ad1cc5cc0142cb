/*
 * Holds the parsed block and the total record count of a content-list response.
 */
package com.renvilia.reader.ui.content;

/**
 * @描述 内容根节点
 */
public class BlockContent {
    private CatalogInfo_Block block;
    private int totalRecordCount;

    /**
     * Delegates to the block, so setBlock must have supplied a non-null block first.
     */
    public void clear() {
        block.clear();
    }

    public void setTotalRecordCount(int data) {
        totalRecordCount = data;
    }

    public void setBlock(CatalogInfo_Block data) {
        block = data;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public CatalogInfo_Block getBlock() {
        return block;
    }
}
