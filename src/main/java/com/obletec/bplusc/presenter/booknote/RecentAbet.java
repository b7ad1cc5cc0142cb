/*
 * Holds one entry in a note's praise list, which Simple reads from a RecentAbets element into
 * GetNotePraiseListRsp.
 */
package com.obletec.bplusc.presenter.booknote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RecentAbets", strict = false)
public class RecentAbet
{

    @Element(required = false)
    private String userHead;

    @Element(required = false)
    private String msisdn;

    @Element(required = false)
    private String homePageUrl;

    /**
     * Simple assigns only the fields it finds, so this initializer survives when the element is
     * absent. A reply without isAuthorAbet therefore reads as "1" here, while the other fields
     * stay null.
     */
    @Element(required = false)
    private String isAuthorAbet = "1";

    public String getMsisdn()
    {
        return msisdn;
    }

    public String getHomePageUrl()
    {
        return homePageUrl;
    }

    public String getUserHead()
    {
        return userHead;
    }

    public void setHomePageUrl(String homePageUrl)
    {
        this.homePageUrl = homePageUrl;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public void setUserHead(String userHead)
    {
        this.userHead = userHead;
    }

    /**
     * @return the isAuthorAbet
     */
    public String getIsAuthorAbet()
    {
        return isAuthorAbet;
    }

    /**
     * @param isAuthorAbet
     *            the isAuthorAbet to set
     */
    public void setIsAuthorAbet(String isAuthorAbet)
    {
        this.isAuthorAbet = isAuthorAbet;
    }

}
