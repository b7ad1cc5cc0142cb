package com.obletec.common.model.reader;

import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A block of a page of the store in a chapter answer: its name and the contents it lists.
 */
@Root(name = "Block", strict = false)
public class Block {

    @Element(required = false)
    private String blockName;

    @ElementList(name = "BlockContentList", entry = "BlockContent", required = false)
    private List<BlockContent> blockContentList;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<BlockContent> getBlockContentList() {
        return blockContentList;
    }

    public void setBlockContentList(List<BlockContent> blockContentList) {
        this.blockContentList = blockContentList;
    }
}
