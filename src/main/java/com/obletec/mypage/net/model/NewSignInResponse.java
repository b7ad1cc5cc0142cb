package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The sign-in result reuses CheckIn, so it carries the same check-in fields as the personal page.
 * Both parts are null when absent.
 */
@Root(name = "NewSignInResponse", strict = false)
public class NewSignInResponse {
    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;
    @ElementList(name = "newPrizeList", required = false)
    private List<Prize> newPrizeList;

    public CheckIn getCheckIn() {
        return this.checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public List<Prize> getNewPrizeList() {
        return this.newPrizeList;
    }

    public void setNewPrizeList(List<Prize> list) {
        this.newPrizeList = list;
    }
}
