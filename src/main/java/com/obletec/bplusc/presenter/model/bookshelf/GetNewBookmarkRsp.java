/*
 * Wraps a GetNewBookmarkRsp reply that nests a user-bookmark part and a system-bookmark part, each
 * parsed into its own type by the element names given in the annotations.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNewBookmarkRsp", strict = false)
public class GetNewBookmarkRsp
{
    /**
     * Either part may be absent, leaving its field null, so callers check each one before reading
     * its ContentInfo list.
     */
    @Element(name = "GetUserBookmarkRsp", required = false)
    private GetUserBookmarkRsp getUserBookmarkRsp;

    @Element(name = "GetSystemBookmarkRsp", required = false)
    private GetSystemBookmarkRsp getSystemBookmarkRsp;

    public GetUserBookmarkRsp getGetUserBookmarkRsp()
    {
        return getUserBookmarkRsp;
    }

    public void setGetUserBookmarkRsp(GetUserBookmarkRsp getUserBookmarkRsp)
    {
        this.getUserBookmarkRsp = getUserBookmarkRsp;
    }

    public GetSystemBookmarkRsp getGetSystemBookmarkRsp()
    {
        return getSystemBookmarkRsp;
    }

    public void setGetSystemBookmarkRsp(GetSystemBookmarkRsp getSystemBookmarkRsp)
    {
        this.getSystemBookmarkRsp = getSystemBookmarkRsp;
    }
}
