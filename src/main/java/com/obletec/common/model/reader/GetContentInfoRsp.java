package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to getContentInfo: the content it describes.
 */
@Root(name = "GetContentInfoRsp", strict = false)
public class GetContentInfoRsp {

    @Element(required = false)
    private ContentInfo contentInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}
