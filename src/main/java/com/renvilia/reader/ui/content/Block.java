/*
 * Plain data holder for a block with its content entries and name–value parameters; ContentInfo is
 * an inner, non-static class, so creating one needs a Block instance.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;
import java.util.Hashtable;

public class Block {
    public String blockID;
    public String blockName;
    public String blockType;
    public String isMore;
    public ArrayList<ContentInfo> contentInfoList;
    public Hashtable<String, String> parameterList;

    public class ContentInfo {
        public String contentID;
        public Hashtable<String, String> contentParamList;
    }
}
