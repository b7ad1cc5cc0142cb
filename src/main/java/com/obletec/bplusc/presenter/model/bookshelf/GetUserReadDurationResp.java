/*
 * Maps a GetUserReadDurationResp reply of three optional text elements, readDuration,
 * readDurationUrl and unclaimed, and is Serializable as a whole since all its fields are Strings.
 */
package com.obletec.bplusc.presenter.model.bookshelf;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetUserReadDurationResp", strict = false)
public class GetUserReadDurationResp implements Serializable
{
    /**
     * readDuration and unclaimed stay as raw text; no unit or numeric form is applied here, so
     * callers parse them and handle null.
     */
    @Element(required = false)
    private String readDuration;
    
    @Element(required = false)
    private String readDurationUrl;

    @Element(required = false)
    private String unclaimed;

    public String getReadDuration()
    {
        return readDuration;
    }

    public void setReadDuration(String readDuration)
    {
        this.readDuration = readDuration;
    }

    public String getReadDurationUrl()
    {
        return readDurationUrl;
    }

    public void setReadDurationUrl(String readDurationUrl)
    {
        this.readDurationUrl = readDurationUrl;
    }

    public String getUnclaimed()
    {
        return unclaimed;
    }

    public void setUnclaimed(String unclaimed)
    {
        this.unclaimed = unclaimed;
    }

}
